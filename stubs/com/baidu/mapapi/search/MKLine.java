// Stand-in for Baidu map SDK 2.x's MKLine: one bus or subway ride of a transit plan.
package com.baidu.mapapi.search;

public class MKLine {
	public static final int LINE_TYPE_BUS = 0;

	private final int type;
	private final int distance;
	private final int numViaStops;
	private final String tip;

	MKLine(int type, int distance, int numViaStops, String tip) {
		this.type = type;
		this.distance = distance;
		this.numViaStops = numViaStops;
		this.tip = tip;
	}

	public int getType() {
		return type;
	}

	/** In metres. */
	public int getDistance() {
		return distance;
	}

	public int getNumViaStops() {
		return numViaStops;
	}

	public String getTip() {
		return tip;
	}
}
