/*
 * Holds a latitude and longitude as doubles and an integer radius, all zero until set. The setters
 * accept any value, including a negative radius.
 */
package com.selritra.paradise.model;

public class MapLocation {
	private double latitude;
	private double longitude;
	private int radius;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
