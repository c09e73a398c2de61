// Stand-in for the Baidu map SDK's RouteOverlay: the steps of an MKRoute as dots joined by a line; a tap on a step goes to onTap(int).
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {
	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
		joined = true;
	}

	public void setData(MKRoute route) {
		items.clear();
		for (int i = 0; i < route.getNumSteps(); i++) {
			items.add(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
		}
	}
}
