// Stand-in for the Baidu map SDK's MKMapViewListener: the MapView's events (pan finished, animateTo finished, ...).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();
	void onClickMapPoi(MapPoi poi);
	void onGetCurrentMap(Bitmap b);
	void onMapAnimationFinish();
}
