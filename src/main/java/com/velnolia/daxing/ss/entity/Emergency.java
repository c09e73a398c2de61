/*
 * Mutable holder of an int level, a name and lon and lat strings, each with a getter and setter;
 * the coordinates need parsing before numeric use.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 应急避难场所实体类
 */
public class Emergency {

	private int level;
	private String name;
	private String lon;
	private String lat;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

}
