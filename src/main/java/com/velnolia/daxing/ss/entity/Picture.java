/*
 * Serializable picture record whose pic and description strings have both accessors, while uid and
 * sid can only be set. serialVersionUID stays at 1 so serialized forms remain readable after
 * compatible changes.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 商家图片实体类
 */
public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private int sid;
	private String pic;
	private String description;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
