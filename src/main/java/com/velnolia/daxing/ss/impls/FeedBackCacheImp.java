/*
 * Caches feedback-related text by type key, forwarding each call to an OperateNetworkdowndata
 * helper. insertOrUpdateNetworkdowndata refills one shared Networkdowndata entity with the given
 * content and type before storing it. findInfo keeps the last result in cacheContent before
 * returning it.
 */
package com.velnolia.daxing.ss.impls;

import android.content.Context;

import com.velnolia.daxing.ss.data.OperateNetworkdowndata;
import com.velnolia.daxing.ss.entity.Networkdowndata;
import com.velnolia.daxing.ss.interfaces.CacheInfo;
import com.velnolia.daxing.ss.util.BaseApplication;

/**
 * 类名称：FeedBackCacheImp
 * 类描述：问题反馈的缓存
 * 
 */
public class FeedBackCacheImp implements CacheInfo {

	private Context context = BaseApplication.instance;
	private String cacheContent = null;
	Networkdowndata networkdowndata = new Networkdowndata();
	/**
	 * Relies on context being initialized on the line above, because field initializers run top to
	 * bottom.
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
