/*
 * Picks a CacheInfo implementation from a type key and creates a new instance on every call, so no
 * two callers share a cache object.
 */
package com.velnolia.daxing.ss.interfaces;

import com.velnolia.daxing.ss.impls.AddBusinessCacheImp;
import com.velnolia.daxing.ss.impls.BusinessPhotoCacheImp;
import com.velnolia.daxing.ss.impls.CommentCacheImp;
import com.velnolia.daxing.ss.impls.FeedBackCacheImp;

/**
 * @ClassName: {说明：工厂类}
 */
public class FactoryCacheInfo {

	/**
	 * 获取一个本类的实例
	 * @param creatorType
	 * @return CacheInfo 实例
	 */
	public static CacheInfo creator(String creatorType){
		// Keys must match exactly and case-sensitively, so "addbusinesscache" returns null, and a
		// null key throws NullPointerException here.
		if(creatorType.equals("feedbackcache")){
			return new FeedBackCacheImp();
		}
		else if(creatorType.equals("businessphotocache")){
			return new BusinessPhotoCacheImp();
		}
		else if(creatorType.equals("addBusinesscache")){
			return new AddBusinessCacheImp();
		}
		else if(creatorType.equals("commentcache")){
			return new CommentCacheImp();
		}
		// Callers must check for null, which is returned for any key not listed above.
		return null;
	}
}
