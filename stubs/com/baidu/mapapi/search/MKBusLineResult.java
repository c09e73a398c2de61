// Stand-in for the Baidu map SDK's MKBusLineResult: a bus line as a route, one step per stop.
package com.baidu.mapapi.search;

public class MKBusLineResult {
	private final MKRoute route;

	MKBusLineResult(MKRoute route) { this.route = route; }

	public MKRoute getBusRoute() { return route; }
}
