// Stand-in for the Baidu map SDK's MKLine: one bus ride of a transit plan.
package com.baidu.mapapi.search;

public class MKLine {
	private final String title;
	private final MKPoiInfo on, off;

	MKLine(String title, MKPoiInfo on, MKPoiInfo off) {
		this.title = title;
		this.on = on;
		this.off = off;
	}

	public String getTitle() { return title; }
	public MKPoiInfo getGetOnStop() { return on; }
	public MKPoiInfo getGetOffStop() { return off; }
}
