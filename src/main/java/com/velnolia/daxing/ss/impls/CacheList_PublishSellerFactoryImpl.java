/*
 * Supplies the published-seller cache by passing the static BaseActicity.context to
 * CacheList_PublishSellerImpl.getInstance; that context has to be set before use.
 */
package com.velnolia.daxing.ss.impls;

import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.util.BaseActicity;

/**
 * 类名称：CacheList_PublishSellerFactoryImpl
 * 类描述：获取CacheList_PublishSellerImpl的实例
 * 
 */
public class CacheList_PublishSellerFactoryImpl implements CacheListFactory<Seller> {

	@Override
	public CacheList<Seller> getCacheList() {
		return CacheList_PublishSellerImpl.getInstance(BaseActicity.context);
	}

}
