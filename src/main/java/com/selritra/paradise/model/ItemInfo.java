/*
 * Holds one name and value row with a unit and a count. name and value can be changed after
 * construction, while unit and count are set only by the four-argument constructor; the
 * no-argument form leaves them null and 0.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {
	private String name;
	private String value;
	private String unit;
	private int count;

	public ItemInfo() {
	}

	public ItemInfo(String name, String value, String unit, int count) {
		this.name = name;
		this.value = value;
		this.unit = unit;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public int getCount() {
		return count;
	}
}
