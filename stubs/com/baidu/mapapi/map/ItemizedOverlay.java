// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps its items and draws a dot per item (joined by a line for routes);
// a tap near an item goes to onTap(int), any other tap to onTap(GeoPoint, MapView).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	final List<Item> items = new ArrayList<Item>();
	boolean joined;

	/**
	 * The marker drawable and the MapView are ignored in this stub, which draws a plain 10-pixel
	 * dot per item; the SDK's overlay draws the marker for its items.
	 */
	public ItemizedOverlay(Drawable marker, MapView mapView) {}

	public void addItem(Item item) { items.add(item); }

	protected boolean onTap(int index) { return true; }

	public boolean onTap(GeoPoint point, MapView mapView) { return false; }

	@Override
	void draw(Canvas c, MapView v) {
		Paint paint = paint(joined ? 0xFF3366CC : 0xFFCC3333);
		Point last = null;
		for (Item item : items) {
			Point p = v.toPixels(item.point);
			if (joined && last != null) c.drawLine(last.x, last.y, p.x, p.y, paint);
			c.drawCircle(p.x, p.y, 10, paint);
			last = p;
		}
	}

	@Override
	boolean tap(GeoPoint g, float x, float y, MapView v) {
		float reach = 24 * v.getResources().getDisplayMetrics().density;
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = v.toPixels(items.get(i).point);
			if (Math.hypot(p.x - x, p.y - y) < reach) return onTap(i);
		}
		return onTap(g, v);
	}
}
