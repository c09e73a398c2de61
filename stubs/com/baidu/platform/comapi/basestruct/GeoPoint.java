// Stand-in for the Baidu map SDK's GeoPoint: a latitude/longitude pair in microdegrees.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private int lat, lng;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		lat = latitudeE6;
		lng = longitudeE6;
	}

	public int getLatitudeE6() { return lat; }
	public int getLongitudeE6() { return lng; }
	public void setLatitudeE6(int latitudeE6) { lat = latitudeE6; }
	public void setLongitudeE6(int longitudeE6) { lng = longitudeE6; }

	@Override
	public String toString() {
		return "GeoPoint: Latitude: " + lat + ", Longitude: " + lng;
	}
}
