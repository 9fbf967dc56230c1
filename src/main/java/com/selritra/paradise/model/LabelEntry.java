/*
 * Holds a label string with a rank and a hint. Only the label can be read back; rank and hint have
 * setters alone.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class LabelEntry implements Serializable {
	private int rank;
	private String label;
	private String hint;

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
