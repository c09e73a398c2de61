/*
 * Holds totalCount and a Comment list that starts as an empty ArrayList, not null.
 */
package com.velnolia.daxing.ss.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家评论列表的返回结果
 */
public class CommentListResult {

	private int totalCount;
	private List<Comment> list = new ArrayList<Comment>();

	public int getTotalCount() {
		return totalCount;
	}

	public List<Comment> getList() {
		return list;
	}

}
