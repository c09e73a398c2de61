// Stand-in data for the Baidu map SDK's search service (MKSearch): twelve named places in and near Beijing's Daxing
// district and three bus lines whose stops are some of them (the lines and stops of the app's bus database). The
// location stand-in (com.baidu.location) takes a fix's address from address().
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public final class Places {
	static final String[] NAMES = { "大兴区政府", "黄村火车站", "兴华大街", "清源路", "高米店", "西红门",
			"枣园", "团河", "旧宫东", "旧宫", "亦庄桥", "小红门" };
	static final String[] ADDRS = { "北京市大兴区兴政街15号", "北京市大兴区黄村站前街", "北京市大兴区兴华大街",
			"北京市大兴区清源路", "北京市大兴区兴华大街高米店", "北京市大兴区西红门镇", "北京市大兴区枣园路",
			"北京市大兴区团河", "北京市大兴区旧宫镇东", "北京市大兴区旧宫镇", "北京市大兴区亦庄桥", "北京市朝阳区小红门" };
	/** Latitude and longitude of each place, in microdegrees. */
	private static final int[][] E6 = { { 39737805, 116340004 }, { 39722500, 116326200 }, { 39742000, 116337000 },
			{ 39756000, 116333000 }, { 39768000, 116329500 }, { 39787000, 116328700 }, { 39737500, 116318000 },
			{ 39770000, 116385000 }, { 39805000, 116465000 }, { 39807000, 116452000 }, { 39810000, 116493000 },
			{ 39828000, 116460000 } };
	/** Line names as the service knows them (the bus database's "兴13路" is searched as "大兴13路"). */
	static final String[] LINES = { "828路", "937路", "大兴13路" };
	/** The stops of each line in order, as indexes into NAMES. */
	static final int[][] STOPS = { { 1, 2, 3, 4, 5 }, { 6, 2, 1, 7, 8, 9 }, { 10, 9, 11, 5, 3 } };

	static GeoPoint pt(int i) {
		return new GeoPoint(E6[i][0], E6[i][1]);
	}

	static MKPoiInfo place(int i) {
		MKPoiInfo p = new MKPoiInfo();
		p.name = NAMES[i];
		p.address = ADDRS[i];
		p.pt = pt(i);
		p.uid = "P" + i;
		return p;
	}

	/** A line's name as the service gives it, e.g. "828路(黄村火车站-西红门)". */
	static String title(int k) {
		return LINES[k] + "(" + NAMES[STOPS[k][0]] + "-" + NAMES[STOPS[k][STOPS[k].length - 1]] + ")";
	}

	/** The address of the place nearest to p, if one lies within 50 km; else null. */
	public static String address(GeoPoint p) {
		int i = nearest(p, null);
		return metres(p, pt(i)) > 50000 ? null : ADDRS[i];
	}

	/** The place nearest to p among the given indexes (all places when null). */
	static int nearest(GeoPoint p, int[] among) {
		int best = -1;
		for (int n = 0; n < (among == null ? NAMES.length : among.length); n++) {
			int i = among == null ? n : among[n];
			if (best < 0 || metres(p, pt(i)) < metres(p, pt(best))) best = i;
		}
		return best;
	}

	static int metres(GeoPoint a, GeoPoint b) {
		double dy = (a.getLatitudeE6() - b.getLatitudeE6()) * 0.1113;
		double dx = (a.getLongitudeE6() - b.getLongitudeE6()) * 0.1113 * Math.cos(Math.toRadians(a.getLatitudeE6() / 1E6));
		return (int) Math.hypot(dx, dy);
	}
}
