/*
 * Page of Picture records: pageSize can only be written, while totalCount and the list can only be
 * read.
 */
package com.velnolia.daxing.ss.entity;

import java.util.List;

/**
 * 商家图片列表的返回结果
 */
public class PictureResult {

	private int pageSize;
	private int totalCount;
	private List<Picture> list;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<Picture> getList() {
		return list;
	}

}
