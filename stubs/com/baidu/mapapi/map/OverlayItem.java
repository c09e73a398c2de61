// Stand-in for the Baidu map SDK's OverlayItem: one point of an ItemizedOverlay (title and snippet are not shown).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	final GeoPoint point;

	/**
	 * Title and snippet are dropped; the SDK's item keeps them for getTitle and getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) { this.point = point; }
}
