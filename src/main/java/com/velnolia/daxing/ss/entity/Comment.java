/*
 * Read-only review record of username, createtime, content and an int totalpoint, with getters
 * only.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 商家评论实体类
 */
public class Comment {

	private String username;
	private String createtime;
	private String content;
	private int totalpoint;

	public String getUsername() {
		return username;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getContent() {
		return content;
	}

	public int getTotalpoint() {
		return totalpoint;
	}

}
