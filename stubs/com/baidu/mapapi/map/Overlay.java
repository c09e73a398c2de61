// Stand-in for the Baidu map SDK's Overlay: something a MapView draws over its ground and offers taps to.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {
	void draw(Canvas c, MapView v) {}

	/** A tap at g (pixel x, y); true when taken. */
	boolean tap(GeoPoint g, float x, float y, MapView v) { return false; }

	static Paint paint(int color) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setStrokeWidth(6);
		return p;
	}
}
