/*
 * Local record of a user's collected item, holding the user id, the collected item's cid, its
 * title and type, and the creation time as text, all written only through setters.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 用户收藏实体类（本地）
 */
public class UserCollect {

	private int id;
	private int uid;
	private int cid;
	private String title;
	private String type;
	private String createtime;

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
