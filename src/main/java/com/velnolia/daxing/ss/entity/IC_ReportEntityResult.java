/*
 * Wraps a list of IC_ReportEntity; getList returns the field as stored, which is null until
 * filled.
 */
package com.velnolia.daxing.ss.entity;

import java.util.List;

/**
 * 线索举报、投诉列表的返回结果
 */
public class IC_ReportEntityResult {

	private List<IC_ReportEntity> list;

	public List<IC_ReportEntity> getList() {
		return list;
	}

}
