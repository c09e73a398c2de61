// Stand-in for the Baidu map SDK's MKDrivingRouteResult: one plan of one route.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKRoute route) {
		this.start = start;
		plan = new MKRoutePlan(route);
	}

	/**
	 * Any index gives the one plan; the SDK returns the plan at that index.
	 */
	public MKRoutePlan getPlan(int i) { return plan; }
	public MKPlanNode getStart() { return start; }
}
