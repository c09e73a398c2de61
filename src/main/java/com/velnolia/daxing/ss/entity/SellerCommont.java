/*
 * Mutable review payload of uid, sid, an int totalpoint, content text and an array of
 * Individuations, each with a getter and setter.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 发表的商家评论（也以JSON存入缓存表）
 */
public class SellerCommont {

	private int uid;
	private int sid;
	private int totalpoint;
	private String content;
	private Individuations[] individuations;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getTotalpoint() {
		return totalpoint;
	}

	public void setTotalpoint(int totalpoint) {
		this.totalpoint = totalpoint;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Individuations[] getIndividuations() {
		return individuations;
	}

	public void setIndividuations(Individuations[] individuations) {
		// The array is stored by reference and may be null, so changes the caller makes to it
		// afterwards show through this object.
		this.individuations = individuations;
	}

}
