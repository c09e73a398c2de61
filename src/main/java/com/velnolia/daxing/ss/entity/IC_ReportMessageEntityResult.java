/*
 * Wraps a list of IC_ReportMessageEntity, read through getList and null until filled.
 */
package com.velnolia.daxing.ss.entity;

import java.util.List;

/**
 * 回复信息列表的返回结果
 */
public class IC_ReportMessageEntityResult {

	private List<IC_ReportMessageEntity> list;

	public List<IC_ReportMessageEntity> getList() {
		return list;
	}

}
