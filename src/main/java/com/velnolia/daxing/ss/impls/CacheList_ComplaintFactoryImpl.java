/*
 * Supplies the complaint cache list by handing the static BaseActicity.context to
 * CacheList_ComplaintImpl.getInstance; that context must be set before getCacheList is called.
 */
package com.velnolia.daxing.ss.impls;

import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.util.BaseActicity;

/**
 * 类名称：CacheList_ComplaintFactoryImpl
 * 类描述：获取CacheList_ComplaintImpl的实例
 * 
 */
public class CacheList_ComplaintFactoryImpl implements CacheListFactory<IC_ReportEntity> {

	@Override
	public CacheList<IC_ReportEntity> getCacheList() {
		return CacheList_ComplaintImpl.getInstance(BaseActicity.context);
	}

}
