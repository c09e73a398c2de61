/*
 * Air-quality reading with int aqi, pm25, pm25_24h, pm10, so2 and no2 and string area, quality and
 * time_point. pm25 and quality can be read and written, pm10, so2 and no2 can only be read, and
 * aqi, area, pm25_24h and time_point can only be written.
 */
package com.velnolia.daxing.ss.entity;

/**
 * PM2.5空气质量实体类
 */
public class PM25 {

	private int aqi;
	private String area;
	private int pm25;
	private int pm25_24h;
	private int pm10;
	private int so2;
	private int no2;
	private String quality;
	private String time_point;

	public void setAqi(int aqi) {
		this.aqi = aqi;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getPm25() {
		return pm25;
	}

	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}

	public void setPm25_24h(int pm25_24h) {
		this.pm25_24h = pm25_24h;
	}

	public int getPm10() {
		return pm10;
	}

	public int getSo2() {
		return so2;
	}

	public int getNo2() {
		return no2;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public void setTime_point(String time_point) {
		this.time_point = time_point;
	}

}
