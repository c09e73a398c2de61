/*
 * Weather record whose outer object holds another of the same type in weatherinfo, so the data is
 * reached through getWeatherinfo() when it sits one level down. Three temperature and weather
 * slots, the image titles, indexes and wind direction and force are all plain strings, and
 * getSharedContent turns the first slots into shareable text.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 天气信息实体类（外层的weatherinfo是同样的结构）
 */
public class WeatherData {

	private WeatherData weatherinfo;
	private String city;
	private String date_y;
	private String temp1;
	private String temp2;
	private String temp3;
	private String weather1;
	private String weather2;
	private String weather3;
	private String img_title1;
	private String img_title3;
	private String img_title5;
	private String index_d;
	private String index_uv;
	private String fx1;
	private String fl1;

	public WeatherData getWeatherinfo() {
		return weatherinfo;
	}

	public String getCity() {
		return city;
	}

	public String getDate_y() {
		return date_y;
	}

	public String getTemp1() {
		return temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public String getTemp3() {
		return temp3;
	}

	public String getWeather1() {
		return weather1;
	}

	public String getWeather2() {
		return weather2;
	}

	public String getWeather3() {
		return weather3;
	}

	public String getImg_title1() {
		return img_title1;
	}

	public String getImg_title3() {
		return img_title3;
	}

	public String getImg_title5() {
		return img_title5;
	}

	public String getIndex_d() {
		return index_d;
	}

	public String getIndex_uv() {
		return index_uv;
	}

	public String getFx1() {
		return fx1;
	}

	public String getFl1() {
		return fl1;
	}

	/**
	 * 分享天气时的文字
	 */
	public String getSharedContent() {
		// Uses only this instance's fields, never weatherinfo; a null field prints as the text
		// "null", and only the first temperature and weather slots appear.
		return city + "今日天气：\n" + weather1 + "\n气温：" + temp1 + "\n风力："
				+ fx1 + " " + fl1 + "\n紫外线强度：" + index_uv + "\n" + index_d;
	}

}
