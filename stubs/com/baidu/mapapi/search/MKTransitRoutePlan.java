// Stand-in for Baidu map SDK 2.x's MKTransitRoutePlan: one transit plan, its lines and its walking legs.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKTransitRoutePlan {
	private final GeoPoint start;
	private final GeoPoint end;
	private final String content;
	private final int time;
	private final MKLine[] lines;
	private final MKRoute[] routes;

	MKTransitRoutePlan(GeoPoint start, GeoPoint end, String content, int time, MKLine[] lines,
			MKRoute[] routes) {
		this.start = start;
		this.end = end;
		this.content = content;
		this.time = time;
		this.lines = lines;
		this.routes = routes;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public String getContent() {
		return content;
	}

	/** In seconds. */
	public int getTime() {
		return time;
	}

	public int getNumLines() {
		return lines.length;
	}

	public MKLine getLine(int i) {
		return lines[i];
	}

	public int getNumRoute() {
		return routes.length;
	}

	public MKRoute getRoute(int i) {
		return routes[i];
	}
}
