/*
 * Stores and reads cached network text keyed by a type string, forwarding each call to one
 * OperateNetworkdowndata helper built from the application context. A single Networkdowndata
 * entity is reused across calls: insertOrUpdateNetworkdowndata overwrites its content and type
 * before handing it on, and both write methods return null whatever happens.
 */
package com.velnolia.daxing.ss.impls;

import android.content.Context;

import com.velnolia.daxing.ss.data.OperateNetworkdowndata;
import com.velnolia.daxing.ss.entity.Networkdowndata;
import com.velnolia.daxing.ss.interfaces.CacheInfo;
import com.velnolia.daxing.ss.util.BaseApplication;

/**
 * 类名称：AddBusinessCacheImp
 */
public class AddBusinessCacheImp implements CacheInfo {

	private Context context = BaseApplication.instance;
	private String cacheContent = null;
	Networkdowndata networkdowndata = new Networkdowndata();
	/**
	 * Field initializers run in declaration order, so context is already assigned when this helper
	 * is built.
	 */
	OperateNetworkdowndata operateNetworkdowndata = new OperateNetworkdowndata(context);

	@Override
	public Boolean insertOrUpdateNetworkdowndata(String networkCache, String dbType) {
		networkdowndata.setContent(networkCache);
		networkdowndata.setType(dbType);
		operateNetworkdowndata.insertOrUpdateNetworkdowndata(networkdowndata);
		return null;
	}

	@Override
	public Boolean deleteInfo(String dbType) {
		operateNetworkdowndata.deleteNetworkdowndataByType(dbType);
		return null;
	}

	@Override
	public String findInfo(String dbType) {
		cacheContent = operateNetworkdowndata.getContentByType(dbType);
		return cacheContent;
	}

}
