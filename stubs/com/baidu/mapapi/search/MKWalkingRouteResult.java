// Stand-in for the Baidu map SDK's MKWalkingRouteResult: one plan of one route.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKWalkingRouteResult(MKPlanNode start, MKRoute route) {
		this.start = start;
		plan = new MKRoutePlan(route);
	}

	/**
	 * Any index gives the one plan; the SDK returns the plan at that index.
	 */
	public MKRoutePlan getPlan(int i) { return plan; }
	public MKPlanNode getStart() { return start; }
}
