// Stand-in for the Baidu map SDK's MyLocationOverlay: draws the LocationData it is given as a blue dot (no compass drawn).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {}

	public void setData(LocationData data) { this.data = data; }

	public boolean enableCompass() { return true; }

	@Override
	void draw(Canvas c, MapView v) {
		Point p = v.toPixels(new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)));
		c.drawCircle(p.x, p.y, 12, paint(0xFF2277FF));
	}
}
