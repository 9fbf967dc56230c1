/*
 * Holds one photo as an integer id, a name and a URL, each with a getter and a setter. OrganInfo
 * keeps a list of these.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
	private int id;
	private String name;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
