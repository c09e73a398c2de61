/*
 * One frequently used phone number, holding a row id, a category id, a display name and the number
 * itself. The number is a String, so leading zeros and separators survive. cn_categoryId has the
 * same name and type as the field in CommonNumbersCategory, and that shared name is the only link
 * between the two classes here.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 常用号码实体类
 */
public class CommonNumbers implements Serializable{
	private static final long serialVersionUID = -839251635925991568L;
	private int _id;
	private int cn_categoryId;
	private String cn_numberName;
	private String cn_number;
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	public String getCn_number() {
		return cn_number;
	}
	public void setCn_number(String cn_number) {
		this.cn_number = cn_number;
	}
	public int getCn_categoryId() {
		return cn_categoryId;
	}
	public void setCn_categoryId(int cn_categoryId) {
		this.cn_categoryId = cn_categoryId;
	}
	public String getCn_numberName() {
		return cn_numberName;
	}
	public void setCn_numberName(String cn_numberName) {
		this.cn_numberName = cn_numberName;
	}
	@Override
	public String toString() {
		return "CommonNumbers [_id=" + _id + ", cn_categoryId="
				+ cn_categoryId + ", cn_numberName=" + cn_numberName
				+ ", cn_number=" + cn_number + "]";
	}
}
