/*
 * Mutable holder of a station name with its lon and lat, kept as strings that callers must parse
 * before numeric use.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 自行车租赁点实体类
 */
public class Bike {

	private String station;
	private String lon;
	private String lat;

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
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
