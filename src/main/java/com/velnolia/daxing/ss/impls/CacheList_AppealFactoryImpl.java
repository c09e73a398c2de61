/*
 * Hands out the appeal cache by calling CacheList_AppealImpl.getInstance with the static
 * BaseActicity.context, which must already be set when getCacheList runs.
 */
package com.velnolia.daxing.ss.impls;

import com.velnolia.daxing.ss.entity.Appeal;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.util.BaseActicity;

/**
 * 类名称：CacheList_AppealFactoryImpl
 * 类描述：获取CacheList_AppealImpl的实例
 * 
 */
public class CacheList_AppealFactoryImpl implements CacheListFactory<Appeal> {

	@Override
	public CacheList<Appeal> getCacheList() {
		return CacheList_AppealImpl.getInstance(BaseActicity.context);
	}

}
