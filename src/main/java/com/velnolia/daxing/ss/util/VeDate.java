package com.velnolia.daxing.ss.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: VeDate
 * @Description：日期字符串转换
 */
public class VeDate {

	/**
	 * 将"yyyy-MM-dd HH:mm:ss"格式的字符串转为日期，无法解析时返回null
	 */
	public static Date strToDateLong(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.parse(strDate, new ParsePosition(0));
	}
}
