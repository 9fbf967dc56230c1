/*
 * A serializable tag made of name, value and colour strings, each null until its setter is called.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class Tag implements Serializable {
	private String tagName;
	private String tagValue;
	private String tagColor;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}
}
