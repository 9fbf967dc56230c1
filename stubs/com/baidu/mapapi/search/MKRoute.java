// Stand-in for Baidu map SDK 2.x's MKRoute: a driving or walking route (also a transit plan's walking leg).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	public static final int ROUTE_TYPE_DRIVING = 1;
	public static final int ROUTE_TYPE_WALKING = 2;

	private final int routeType;
	private final GeoPoint start;
	private final GeoPoint end;
	private final int distance;
	private final int time;
	private final String tip;
	private final MKStep[] steps;
	private final int index;

	MKRoute(int routeType, GeoPoint start, GeoPoint end, int distance, int time, String tip,
			MKStep[] steps, int index) {
		this.routeType = routeType;
		this.start = start;
		this.end = end;
		this.distance = distance;
		this.time = time;
		this.tip = tip;
		this.steps = steps;
		this.index = index;
	}

	public int getRouteType() {
		return routeType;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	/** In metres. */
	public int getDistance() {
		return distance;
	}

	/** In seconds. */
	public int getTime() {
		return time;
	}

	public String getTip() {
		return tip;
	}

	public int getNumSteps() {
		return steps.length;
	}

	public MKStep getStep(int i) {
		return steps[i];
	}

	/** In a transit plan, the line after which this walk comes (-1: before the first line). */
	public int getIndex() {
		return index;
	}
}
