/*
 * Holds cached text for the comment module under type keys, passing each read, write and delete to
 * one OperateNetworkdowndata helper built from BaseApplication.instance. Writes reuse a single
 * Networkdowndata field, overwriting its content and type each time, and return null rather than a
 * status.
 */
package com.velnolia.daxing.ss.impls;

import android.content.Context;

import com.velnolia.daxing.ss.data.OperateNetworkdowndata;
import com.velnolia.daxing.ss.entity.Networkdowndata;
import com.velnolia.daxing.ss.interfaces.CacheInfo;
import com.velnolia.daxing.ss.util.BaseApplication;

/**
 * 
 * 类名称：CommentCacheImp
 * 类描述：评论这个模块的总缓存（比如标签，店铺的信息）
 * 
 */
public class CommentCacheImp implements CacheInfo {

	private Context context = BaseApplication.instance;
	private String cacheContent = null;
	Networkdowndata networkdowndata = new Networkdowndata();
	/**
	 * Declared after context, so that field already holds BaseApplication.instance when this
	 * initializer runs.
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
