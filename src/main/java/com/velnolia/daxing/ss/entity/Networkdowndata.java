/*
 * Holds an int id, a type string and a content string; id can be set but never read back, while
 * type and content have both accessors.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 网络数据本地缓存实体类
 */
public class Networkdowndata {

	private int id;
	private String type;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
