/*
 * Read-only page holder with pageNumber, pageSize and totalCount beside a list of Collection
 * records, with no setters here.
 */
package com.velnolia.daxing.ss.entity;

import java.util.List;

/**
 * 收藏列表的返回结果
 */
public class CollectionListResult {

	private int pageNumber;
	private int pageSize;
	private int totalCount;
	private List<Collection> list;

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<Collection> getList() {
		return list;
	}

}
