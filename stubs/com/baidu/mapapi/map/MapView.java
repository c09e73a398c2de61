// Stand-in for the Baidu map SDK's MapView: keeps centre, zoom and overlays; draws a grey ground with the overlays on it
// (flat projection, 256-pixel tiles), places child views at their GeoPoint, pans on a drag and hands taps to the overlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(39915000, 116404000);
	int zoom = 12;
	boolean clicks = true;
	MKMapViewListener listener;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFE0E0E0);
	}

	public MapController getController() { return controller; }
	public List<Overlay> getOverlays() { return overlays; }
	public int getZoomLevel() { return zoom; }
	public void regMapViewListener(BMapManager manager, MKMapViewListener l) { listener = l; }
	public void onPause() {}
	public void onResume() {}
	public void destroy() {}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/** Pixels per microdegree at the current zoom. */
	private double scale() { return (256 << zoom) / 360e6; }

	Point toPixels(GeoPoint p) {
		return new Point((int) (getWidth() / 2 + (p.getLongitudeE6() - center.getLongitudeE6()) * scale()),
				(int) (getHeight() / 2 - (p.getLatitudeE6() - center.getLatitudeE6()) * scale()));
	}

	private GeoPoint fromPixels(float x, float y) {
		return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) / scale()),
				center.getLongitudeE6() + (int) ((x - getWidth() / 2) / scale()));
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		measureChildren(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			LayoutParams lp = c.getLayoutParams() instanceof LayoutParams ? (LayoutParams) c.getLayoutParams() : null;
			Point p = toPixels(lp != null && lp.point != null ? lp.point : center);
			int align = lp != null ? lp.align : LayoutParams.BOTTOM_CENTER, w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
			int x = p.x - ((align & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? w / 2 : 0);
			int y = p.y - ((align & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h : 0);
			c.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay o : overlays) {
			o.draw(canvas, this);
		}
	}

	/** A drag pans the map (then onMapMoveFinish); a tap goes to the overlays, topmost first, until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = e.getX() - downX, dy = e.getY() - downY;
			if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				center = new GeoPoint(center.getLatitudeE6() + (int) (dy / scale()), center.getLongitudeE6() - (int) (dx / scale()));
				refresh();
				if (listener != null) listener.onMapMoveFinish();
			} else if (clicks) {
				GeoPoint g = fromPixels(e.getX(), e.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).tap(g, e.getX(), e.getY(), this)) break;
				}
			}
		}
		return true;
	}

	/** Places a child view at a GeoPoint (the centre when null); align is a Gravity value, e.g. BOTTOM_CENTER. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		GeoPoint point;
		int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
