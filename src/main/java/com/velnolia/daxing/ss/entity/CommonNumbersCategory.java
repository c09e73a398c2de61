/*
 * One phone-number category, holding a row id, a category id and a display name. _id and
 * cn_categoryId are separate fields that nothing here keeps equal, so they can hold different
 * values.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 电话号码类别实体类
 */
public class CommonNumbersCategory implements Serializable{
	
	private static final long serialVersionUID = 1823401486766621593L;
	
	private int _id;
	/**
	 * Defaults to 0 until set, the same as _id.
	 */
	private int cn_categoryId;
	private String cn_categoryName;
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getCn_categoryId() {
		return cn_categoryId;
	}
	public void setCn_categoryId(int cn_categoryId) {
		this.cn_categoryId = cn_categoryId;
	}
	public String getCn_categoryName() {
		return cn_categoryName;
	}
	public void setCn_categoryName(String cn_categoryName) {
		this.cn_categoryName = cn_categoryName;
	}
	@Override
	public String toString() {
		return "CommonNumbersCategory [_id=" + _id + ", cn_categoryId="
				+ cn_categoryId + ", cn_categoryName=" + cn_categoryName + "]";
	}
}
