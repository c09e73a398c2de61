/*
 * Mutable reply record of int mid, uid, icid and type plus message and createtime strings, each
 * with a plain getter and setter. The type is an int whose meaning lies in whatever code compares
 * it, and createtime stays a string that is never parsed here.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 线索举报、投诉的回复信息实体类
 */
public class IC_ReportMessageEntity {

	private int mid;
	private int uid;
	private int icid;
	private int type;
	private String message;
	private String createtime;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getIcid() {
		return icid;
	}

	public void setIcid(int icid) {
		this.icid = icid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
