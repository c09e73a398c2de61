/*
 * Wraps a list of Appeal objects; getList returns null until the field is filled.
 */
package com.velnolia.daxing.ss.entity;

import java.util.List;

/**
 * 诉求列表的返回结果
 */
public class AppealResult {

	private List<Appeal> list;

	public List<Appeal> getList() {
		return list;
	}

}
