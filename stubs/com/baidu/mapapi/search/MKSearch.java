// Stand-in for the Baidu map SDK's MKSearch: answers through the MKSearchListener, posted on the main Looper like the real
// service, from its input and the places and bus lines in Places. Nothing found: a null result and error 100.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.function.Predicate;

public class MKSearch {
	private static final int NOT_FOUND = 100;
	private static int capacity = 10;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public static void setPoiPageCapacity(int n) { capacity = n; }

	/** One route is planned whatever the policy. */
	public int setDrivingPolicy(int policy) { return 0; }
	/**
	 * The transit policy is ignored too, and plans always come nearest-walk first; the SDK plans
	 * by the policy set.
	 */
	public int setTransitPolicy(int policy) { return 0; }

	/**
	 * The city is ignored and every place and line in Places is searched; the SDK keeps the search
	 * to the named city.
	 */
	public int poiSearchInCity(String city, String key) {
		return pois(key, p -> true);
	}

	public int poiSearchInbounds(String key, GeoPoint a, GeoPoint b) {
		return pois(key, p -> within(p.getLatitudeE6(), a.getLatitudeE6(), b.getLatitudeE6())
				&& within(p.getLongitudeE6(), a.getLongitudeE6(), b.getLongitudeE6()));
	}

	public int poiSearchNearBy(String key, GeoPoint centre, int radius) {
		return pois(key, p -> Places.metres(p, centre) <= radius);
	}

	/** Places whose name holds key (ePoiType 0), then bus lines (ePoiType 2, uid for busLineSearch), up to the page capacity. */
	private int pois(String key, Predicate<GeoPoint> where) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (int i = 0; i < Places.NAMES.length; i++) {
			if (!key.isEmpty() && Places.NAMES[i].contains(key) && where.test(Places.pt(i))) found.add(Places.place(i));
		}
		for (int k = 0; k < Places.LINES.length; k++) {
			MKPoiInfo line = Places.place(Places.STOPS[k][0]);
			if (!key.isEmpty() && Places.LINES[k].contains(key) && where.test(line.pt)) {
				line.name = Places.title(k);
				line.uid = "L" + k;
				line.ePoiType = 2;
				found.add(line);
			}
		}
		MKPoiResult res = found.isEmpty() ? null : new MKPoiResult(found.subList(0, Math.min(capacity, found.size())));
		post(() -> listener.onGetPoiResult(res, 0, code(res)));
		return 0;
	}

	/** The address of the nearest place, if one lies within 50 km. */
	public int reverseGeocode(GeoPoint p) {
		String addr = Places.address(p);
		MKAddrInfo res = addr == null ? null : new MKAddrInfo();
		if (res != null) res.strAddr = addr;
		post(() -> listener.onGetAddrResult(res, code(res)));
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		// No roads are followed: the route is one east or west leg and then one north or south
		// leg, where the SDK returns a road route. The city names are ignored.
		MKRoute r = path(start, end, "行驶");
		MKDrivingRouteResult res = r == null ? null : new MKDrivingRouteResult(start, r);
		post(() -> listener.onGetDrivingRouteResult(res, code(res)));
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKRoute r = path(start, end, "步行");
		MKWalkingRouteResult res = r == null ? null : new MKWalkingRouteResult(start, r);
		post(() -> listener.onGetWalkingRouteResult(res, code(res)));
		return 0;
	}

	/** One plan per bus line whose stops nearest the start and the end differ, nearest first. */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		// Each plan is one ride with no transfer and no walking legs, unlike the SDK's transit
		// plans, which can hold several rides and the walks between them.
		TreeMap<Integer, MKTransitRoutePlan> plans = new TreeMap<Integer, MKTransitRoutePlan>();
		for (int k = 0; start.pt != null && end.pt != null && k < Places.LINES.length; k++) {
			int on = Places.nearest(start.pt, Places.STOPS[k]), off = Places.nearest(end.pt, Places.STOPS[k]);
			int walk = Places.metres(start.pt, Places.pt(on)) + Places.metres(end.pt, Places.pt(off));
			// keyed by walking distance, made unique by the line's index
			if (on != off) plans.put(walk * Places.LINES.length + k,
					new MKTransitRoutePlan(new MKLine(Places.title(k), Places.place(on), Places.place(off))));
		}
		MKTransitRouteResult res = plans.isEmpty() ? null : new MKTransitRouteResult(start, new ArrayList<MKTransitRoutePlan>(plans.values()));
		post(() -> listener.onGetTransitRouteResult(res, code(res)));
		return 0;
	}

	/** The line with that uid (from a poi search): one step per stop. */
	public int busLineSearch(String city, String uid) {
		MKBusLineResult res = null;
		for (int k = 0; k < Places.LINES.length; k++) {
			if (!("L" + k).equals(uid)) continue;
			MKRoute r = new MKRoute();
			for (int i : Places.STOPS[k]) r.add(Places.NAMES[i], Places.pt(i));
			res = new MKBusLineResult(r);
		}
		MKBusLineResult found = res;
		post(() -> listener.onGetBusDetailResult(found, code(found)));
		return 0;
	}

	/** A few steps from start to end: along the parallel to the end's meridian, then along it. */
	private static MKRoute path(MKPlanNode start, MKPlanNode end, String verb) {
		if (start.pt == null || end.pt == null) return null;
		GeoPoint a = start.pt, b = end.pt, corner = new GeoPoint(a.getLatitudeE6(), b.getLongitudeE6());
		MKRoute r = new MKRoute();
		r.add("从起点出发，向" + (b.getLongitudeE6() >= a.getLongitudeE6() ? "东" : "西") + verb + Places.metres(a, corner) + "米", a);
		r.add("向" + (b.getLatitudeE6() >= a.getLatitudeE6() ? "北" : "南") + verb + Places.metres(corner, b) + "米", corner);
		r.add("到达终点", b);
		return r;
	}

	private static boolean within(int v, int a, int b) {
		return Math.min(a, b) <= v && v <= Math.max(a, b);
	}

	private static int code(Object result) {
		return result == null ? NOT_FOUND : 0;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
