/*
 * Links a local user id to a third-party login account, identified by its openid and a type
 * string, with the creation time held as text.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 第三方登录账号实体类
 */
public class UserOAuth {

	/**
	 * Own row id, separate from uid, which refers to the local user.
	 */
	private int oid;
	private int uid;
	private String openid;
	private String type;
	private String createtime;

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
