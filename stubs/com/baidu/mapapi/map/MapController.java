// Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView (zoom 3..19); tilt and rotation are taken
// but not drawn (the plain map stays flat, north up). animateTo jumps, then tells onMapAnimationFinish if the centre moved.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView view;

	MapController(MapView view) { this.view = view; }

	public void setCenter(GeoPoint p) {
		view.center = new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
		view.refresh();
	}

	public void animateTo(GeoPoint p) {
		boolean moved = p.getLatitudeE6() != view.center.getLatitudeE6() || p.getLongitudeE6() != view.center.getLongitudeE6();
		setCenter(p);
		final MKMapViewListener l = view.listener;
		if (moved && l != null) new Handler(Looper.getMainLooper()).post(l::onMapAnimationFinish);
	}

	public int setZoom(int level) {
		view.zoom = Math.max(3, Math.min(19, level));
		view.refresh();
		return view.zoom;
	}

	public void enableClick(boolean enable) { view.clicks = enable; }
	public void setOverlooking(int degrees) {}
	public void setRotation(int degrees) {}
}
