/*
 * Holds one order recipient: an id, a contact name, email, phone and postcode, a quantity, a
 * remark, an integer status, sort order and retry count, a latitude, and a province, city,
 * district and street. It is serializable and filled through setters. id, quantity and remark can
 * be written but have no getters here.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class OrderRecipient implements Serializable {
	private int id;
	private String name;
	private String email;
	private String phone;
	/**
	 * postcode is a String, so a leading zero such as in 01234 survives, which an int field would
	 * drop.
	 */
	private String postcode;
	private int quantity;
	private String remark;
	private int status;
	private int sortOrder;
	/**
	 * status, sortOrder and retryCount are ints that start at 0 and accept any value, including
	 * negatives.
	 */
	private int retryCount;
	/**
	 * latitude is a double starting at 0.0, and the address parts below are separate strings that
	 * are each null until set.
	 */
	private double latitude;
	private String province;
	private String city;
	private String district;
	private String street;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
