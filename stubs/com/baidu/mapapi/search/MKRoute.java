// Stand-in for the Baidu map SDK's MKRoute: a drive, a walk or a bus line, as its steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	private final List<MKStep> steps = new ArrayList<MKStep>();

	void add(String content, GeoPoint point) { steps.add(new MKStep(content, point)); }

	public int getNumSteps() { return steps.size(); }
	public MKStep getStep(int i) { return steps.get(i); }
	public GeoPoint getStart() { return steps.get(0).getPoint(); }
}
