/*
 * A serializable date and value pair; the no-argument constructor leaves both null, and the
 * two-argument one sets both at once.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class TagItem implements Serializable {
	private String date;
	private String value;

	public TagItem() {
	}

	public TagItem(String date, String value) {
		this.date = date;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
