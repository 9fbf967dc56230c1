// Stand-in for Baidu map SDK 2.x's MKRoutePlan: one plan of a driving or walking search.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute[] routes;

	MKRoutePlan(MKRoute... routes) {
		this.routes = routes;
	}

	public MKRoute getRoute(int i) {
		return routes[i];
	}
}
