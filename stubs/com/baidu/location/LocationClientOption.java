// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span is kept (LocationClient reports the platform's fix).
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {}
	public void setAddrType(String type) {}
	public void setCoorType(String type) {}
	int scanSpan;

	public void setScanSpan(int ms) { scanSpan = ms; }
	public void disableCache(boolean disable) {}
	public void setPoiNumber(int n) {}
	public void setPoiDistance(float metres) {}
	public void setPoiExtraInfo(boolean extra) {}
}
