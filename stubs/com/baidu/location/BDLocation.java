// Stand-in for the Baidu location SDK's BDLocation: a fix in degrees with its accuracy, and its street address when the
// client's option asked for addresses ("all"), else null.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final float radius;
	private final String addr;

	BDLocation(double latitude, double longitude, float radius, String addr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addr = addr;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getRadius() { return radius; }
	public String getAddrStr() { return addr; }
}
