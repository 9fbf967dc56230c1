/*
 * Holds an address as a full and short name, province, city and district parts, a free-text detail
 * line, and a latitude and longitude stored as doubles. It is serializable and filled field by
 * field through setters. fullName and district can only be written through this class; the other
 * fields have getters.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	private String fullName;
	private String shortName;
	private String province;
	private String city;
	private String district;
	private String detail;
	/**
	 * Both coordinates default to 0.0 until set, so an unset pair looks the same as a real point
	 * at 0,0.
	 */
	private double latitude;
	private double longitude;

	/**
	 * Route URLs append the address object itself as the destination name.
	 */
	@Override
	public String toString() {
		// Only detail is used, so two addresses with the same detail but different coordinates
		// print alike, and a null detail makes this return null.
		return detail;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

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
}
