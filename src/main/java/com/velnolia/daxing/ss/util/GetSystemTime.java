/*
 * Formats the current time as a 24-hour timestamp with a fresh SimpleDateFormat, in the default
 * time zone.
 */
package com.velnolia.daxing.ss.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: GetSystemTime
 * @Description：获取系统当前时间
 */
public class GetSystemTime {

	/**
	 * @return 当前时间，格式"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
