// Stand-in for the Baidu map SDK's MKPoiResult: one page of places found.
package com.baidu.mapapi.search;

import java.util.List;

public class MKPoiResult {
	private final List<MKPoiInfo> pois;

	MKPoiResult(List<MKPoiInfo> pois) { this.pois = pois; }

	public int getNumPois() { return pois.size(); }
	public MKPoiInfo getPoi(int i) { return pois.get(i); }
}
