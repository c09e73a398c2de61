/*
 * Read-only record of one saved item: ids, title, avatar, tel, address, tags, createtime and int
 * status and audit. It has no setters, so nothing in this class assigns its fields, and they start
 * at 0 or null.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 用户收藏实体类（服务器返回）
 */
public class Collection {

	/**
	 * Using this class and java.util.Collection in the same file needs a fully qualified name for
	 * one of them.
	 */
	private int id;
	private int uid;
	private int classid;
	private String title;
	private String avatar;
	private String tel;
	private String address;
	private int avetotalpoint;
	private String tags;
	private String createtime;
	private int status;
	private int audit;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public int getClassid() {
		return classid;
	}

	public String getTitle() {
		return title;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public int getAvetotalpoint() {
		return avetotalpoint;
	}

	public String getTags() {
		return tags;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getStatus() {
		return status;
	}

	public int getAudit() {
		return audit;
	}

}
