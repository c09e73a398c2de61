package com.velnolia.daxing.ss.interfaces;

/**
 * @param <T>
 */
public interface CacheListFactory<T>{
	
	/**
	 * 本类的实例
	 * @return
	 */
	public CacheList<T> getCacheList();
}
