/*
 * Supplies the report cache list by passing the static BaseActicity.context to
 * CacheList_ReportImpl.getInstance, so that context must be set before getCacheList runs.
 */
package com.velnolia.daxing.ss.impls;

import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.util.BaseActicity;

/**
 * 类名称：CacheList_ReportFactoryImpl
 * 类描述：获取CacheList_ReportImpl的实例
 * 
 */
public class CacheList_ReportFactoryImpl implements CacheListFactory<IC_ReportEntity> {

	@Override
	public CacheList<IC_ReportEntity> getCacheList() {
		return CacheList_ReportImpl.getInstance(BaseActicity.context);
	}

}
