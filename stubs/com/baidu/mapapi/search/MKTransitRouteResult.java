// Stand-in for Baidu map SDK 2.x's MKTransitRouteResult: the plans of a transit search and the taxi fare.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKPlanNode start;
	private final MKTransitRoutePlan[] plans;
	private final int taxiPrice;

	MKTransitRouteResult(MKPlanNode start, int taxiPrice, MKTransitRoutePlan... plans) {
		this.start = start;
		this.taxiPrice = taxiPrice;
		this.plans = plans;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public int getNumPlan() {
		return plans.length;
	}

	public MKTransitRoutePlan getPlan(int i) {
		return plans[i];
	}

	/** In yuan. */
	public int getTaxiPrice() {
		return taxiPrice;
	}
}
