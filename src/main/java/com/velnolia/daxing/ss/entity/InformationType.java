/*
 * Mutable pair of an int type_id and a type_name string, read and written through getters and
 * setters.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 资讯类别实体类
 */
public class InformationType {

	private int type_id;
	private String type_name;

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
