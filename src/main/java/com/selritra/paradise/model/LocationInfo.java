/*
 * Holds a named place with an integer radius and a point of the Baidu map SDK's GeoPoint type.
 */
package com.selritra.paradise.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class LocationInfo {
	private String name;
	private int radius;
	/**
	 * The GeoPoint reference is stored and returned as given, and it is null until setLocation
	 * runs.
	 */
	private GeoPoint location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public GeoPoint getLocation() {
		return location;
	}

	public void setLocation(GeoPoint location) {
		this.location = location;
	}
}
