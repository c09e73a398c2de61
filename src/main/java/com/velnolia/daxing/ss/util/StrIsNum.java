package com.velnolia.daxing.ss.util;

/**
 * @ClassName: StrIsNum
 * @Description：判断字符串是否全为数字
 */
public class StrIsNum {

	public static boolean isNum(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
