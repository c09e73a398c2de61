// Stand-in for the Baidu map SDK's MKTransitRoutePlan: the bus rides of one transit plan.
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
	private final MKLine[] lines;

	MKTransitRoutePlan(MKLine... lines) { this.lines = lines; }

	public int getNumLines() { return lines.length; }
	public MKLine getLine(int i) { return lines[i]; }
}
