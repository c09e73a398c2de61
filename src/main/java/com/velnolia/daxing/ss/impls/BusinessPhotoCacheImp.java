/*
 * Caches shop-photo data as text under a type key, passing every operation to an
 * OperateNetworkdowndata helper created from BaseApplication.instance when the object is built.
 */
package com.velnolia.daxing.ss.impls;

import android.content.Context;

import com.velnolia.daxing.ss.data.OperateNetworkdowndata;
import com.velnolia.daxing.ss.entity.Networkdowndata;
import com.velnolia.daxing.ss.interfaces.CacheInfo;
import com.velnolia.daxing.ss.util.BaseApplication;

/**
 * 类名称：BusinessPhotoCacheImp
 * 类描述：商铺照片的缓存
 * 
 */
public class BusinessPhotoCacheImp implements CacheInfo {

	private Context context = BaseApplication.instance;
	private String cacheContent = null;
	Networkdowndata networkdowndata = new Networkdowndata();
	OperateNetworkdowndata operateNetworkdowndata = new OperateNetworkdowndata(context);
	
	@Override
	public Boolean insertOrUpdateNetworkdowndata(String networkCache, String dbType) {
		// The shared entity field is changed in place on each call, so it only ever holds the most
		// recent content and type.
		networkdowndata.setContent(networkCache);
		networkdowndata.setType(dbType);
		operateNetworkdowndata.insertOrUpdateNetworkdowndata(networkdowndata);
		return null;
	}

	@Override
	public Boolean deleteInfo(String dbType) {
		// Removes the rows stored under that type; the method returns null in every case.
		operateNetworkdowndata.deleteNetworkdowndataByType(dbType);
		return null;
	}

	@Override
	public String findInfo(String dbType) {
		cacheContent = operateNetworkdowndata.getContentByType(dbType);
		return cacheContent;
	}

}
