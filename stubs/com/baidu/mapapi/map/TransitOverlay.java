// Stand-in for the Baidu map SDK's TransitOverlay: each bus ride of a transit plan, get-on to get-off stop, as a line.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends ItemizedOverlay<OverlayItem> {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
		joined = true;
	}

	public void setData(MKTransitRoutePlan plan) {
		items.clear();
		for (int i = 0; i < plan.getNumLines(); i++) {
			MKLine line = plan.getLine(i);
			items.add(new OverlayItem(line.getGetOnStop().pt, line.getGetOnStop().name, ""));
			items.add(new OverlayItem(line.getGetOffStop().pt, line.getGetOffStop().name, ""));
		}
	}
}
