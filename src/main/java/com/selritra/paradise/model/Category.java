/*
 * Holds one category: a string id, a display name and its list of Tag entries. The id can be set
 * but not read through this class.
 */
package com.selritra.paradise.model;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
	private String categoryId;
	private String categoryName;
	/**
	 * getTags returns this list itself; it is null until setTags runs.
	 */
	private List<Tag> tags;

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
}
