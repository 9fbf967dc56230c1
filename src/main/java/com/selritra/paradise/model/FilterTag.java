/*
 * Pairs an integer id with a label, both fixed at construction; only the label can be read.
 */
package com.selritra.paradise.model;

public class FilterTag {
	private int id;
	private String label;

	public FilterTag(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
