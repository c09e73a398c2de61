/*
 * Records a user's login position, with longitude and latitude kept as strings rather than
 * numbers, and uid as the only readable field.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 用户登录位置实体类
 */
public class UserLoginLocation {

	private int lid;
	private int uid;
	private String lng;
	private String lat;

	public void setLid(int lid) {
		this.lid = lid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

}
