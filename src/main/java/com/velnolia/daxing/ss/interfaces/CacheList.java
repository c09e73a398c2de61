package com.velnolia.daxing.ss.interfaces;

import java.util.List;

/**
 * @ClassName: {说明：接口   	基本缓存操作}
 */
public interface CacheList<T> {

	/**
	 * get 到存在networkdowndata中所有list
	 * @return list集合
	 */
	public List<T> getList();

	/**
	 * 往networkdowndata中写入一个对象
	 * @param t	t对象
	 */
	public void insert(T t);
	/**
	 * update 到networkdowndata中所有T对象 
	 * @param t T对象
	 */
	public void update(T t);
	/**
	 * 往数据库networkdowndata存入list数据
	 * @param tList	list
	 */
	public void insertAll(List<T> tList);
	/**
	 * 根据flag更新networkdowndata中T对象 
	 * @param tList T对象 list
	 */
	public void updateAll(List<T> tList);
	/**
	 * get cache 中 T对象的个数
	 * @param type	操作类型
	 * @return
	 */
	public int getCacheNum(int type);
	/**
	 * 根据flag 类型 get networkdowndata中T对象 
	 * @param flag 类型 neicun（-1） bendi（1） wangluo（2）
	 */
	public T getOneByFlag(Object flag);
	/**
	 * 清空networkdowndata表中所有记录
	 */
	public void clearAll();
	/**
	 * 根据flag删除networkdowndata中一行记录
	 * @param flag 类型 neicun（-1） bendi（1） wangluo（2）
	 */
	public void deleteByFlag(Object flag);
	
}
