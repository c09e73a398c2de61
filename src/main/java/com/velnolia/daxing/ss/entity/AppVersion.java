/*
 * Exposes version, appurl and appmd5 strings through getters only, so nothing here can set them.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 应用版本信息实体类
 */
public class AppVersion {

	private String version;
	private String appurl;
	private String appmd5;

	public String getVersion() {
		return version;
	}

	public String getAppurl() {
		return appurl;
	}

	public String getAppmd5() {
		return appmd5;
	}

}
