/*
 * Pairs a cached picture's path with its description; both start as null and are stored exactly as
 * given, with no check on the path.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 图片缓存实体类
 */
public class BusinessPhotoCacheEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String picture_path = null;
	private String picture_describe = null;

	public String getPicture_path() {
		return picture_path;
	}

	public void setPicture_path(String picture_path) {
		this.picture_path = picture_path;
	}

	public String getPicture_describe() {
		return picture_describe;
	}

	public void setPicture_describe(String picture_describe) {
		this.picture_describe = picture_describe;
	}
}
