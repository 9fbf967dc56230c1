/*
 * Holds a labelled integer range together with a unit string.
 */
package com.selritra.paradise.model;

public class Range {
	/**
	 * Neither setter compares minValue with maxValue, so callers must keep the minimum no greater
	 * than the maximum themselves; both start at 0.
	 */
	private int minValue;
	private String label;
	private int maxValue;
	private String unit;

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
