/*
 * Holds _id, r_id and r_name, all write-only through setters with no getters.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 地区实体类
 */
public class Region {

	private int _id;
	private int r_id;
	private String r_name;

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setR_id(int r_id) {
		this.r_id = r_id;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

}
