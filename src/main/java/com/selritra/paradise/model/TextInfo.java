/*
 * A serializable text entry of id, value, label and hint, fixed by the constructor because the
 * class has no setters; UserInfo keeps these in its tagMap.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class TextInfo implements Serializable {
	private String id;
	private String value;
	private String label;
	private String hint;

	public TextInfo(String id, String value, String label, String hint) {
		this.id = id;
		this.value = value;
		this.label = label;
		this.hint = hint;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public String getHint() {
		return hint;
	}
}
