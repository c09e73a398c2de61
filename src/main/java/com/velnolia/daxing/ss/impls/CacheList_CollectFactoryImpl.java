/*
 * Hands out the collected-seller cache by calling CacheList_CollectImpl.getInstance with the
 * static BaseActicity.context, so that context must be set first.
 */
package com.velnolia.daxing.ss.impls;

import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.util.BaseActicity;

/**
 * 类名称：CacheList_CollectFactoryImpl
 * 类描述：获取CacheList_CollectImpl的实例
 * 
 */
public class CacheList_CollectFactoryImpl implements CacheListFactory<Seller> {

	@Override
	public CacheList<Seller> getCacheList() {
		return CacheList_CollectImpl.getInstance(BaseActicity.context);
	}

}
