// Stand-in for the Baidu map SDK's MKPoiInfo: one place found by a search (ePoiType 0 place, 2 bus line).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name, address, uid;
	public GeoPoint pt;
	public int ePoiType;
}
