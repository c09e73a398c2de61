/*
 * Contract for a cache of pending messages: store or update a message in a named table, look up
 * unsent entries, and delete entries by ids.
 */
package com.velnolia.daxing.ss.interfaces;

public interface CacheInfo {
	/**
	 * 向缓存表中增加（或者修改）反馈信息
	 * @return true-插入成功 ，false-失败
	 * @param msg
	 */
	public Boolean insertOrUpdateNetworkdowndata(String table,String msg);

	/**
	 * 删除Info
	 * @param ids
	 * @return true 删除成功 ，false删除失败
	 */
	public Boolean deleteInfo(String ids);

	/**
	 * 查出未发送的反馈信息
	 * @return info-Strings
	 */
	public String findInfo(String table_name);
}
