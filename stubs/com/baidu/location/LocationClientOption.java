// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span and the address type are kept
// (LocationClient reports the platform's fix).
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {}
	String addrType;

	public void setAddrType(String type) { addrType = type; }
	public void setCoorType(String type) {}
	int scanSpan;

	public void setScanSpan(int ms) { scanSpan = ms; }
	public void disableCache(boolean disable) {}
	public void setPoiNumber(int n) {}
	public void setPoiDistance(float metres) {}
	public void setPoiExtraInfo(boolean extra) {}
}
