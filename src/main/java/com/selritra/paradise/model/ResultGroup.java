/*
 * A named group of FilterItem entries that can be serialized whole; both fields are set only by
 * the constructor, and the list is kept as given.
 */
package com.selritra.paradise.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultGroup implements Serializable {
	private String groupName;
	private ArrayList<FilterItem> items;

	public ResultGroup(String groupName, ArrayList<FilterItem> items) {
		this.groupName = groupName;
		this.items = items;
	}

	public String getGroupName() {
		return groupName;
	}

	public ArrayList<FilterItem> getItems() {
		return items;
	}
}
