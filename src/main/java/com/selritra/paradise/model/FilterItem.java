/*
 * Holds one selectable filter option with a name and a subtitle, plus either a value or a typeId
 * and level pair, depending on which constructor built it.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class FilterItem implements Serializable {
	private String name;
	private String subtitle;
	private String value;
	private String typeId;
	private String level;

	/**
	 * The three-string form sets value and leaves typeId and level null.
	 */
	public FilterItem(String name, String subtitle, String value) {
		this.name = name;
		this.subtitle = subtitle;
		this.value = value;
	}

	/**
	 * The four-string form sets typeId and level and leaves value null. The overloads differ only
	 * in argument count, so a call with three strings always picks the one above.
	 */
	public FilterItem(String name, String subtitle, String typeId, String level) {
		this.name = name;
		this.subtitle = subtitle;
		this.typeId = typeId;
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
