/*
 * Holds one organization record: id, name, integer status, capacity and type, address, website,
 * phone, a remark, a latitude and longitude, three time strings, a cover image URL and a list of
 * PhotoInfo photos. Every field except remark has both a getter and a setter; remark can only be
 * written through this class.
 */
package com.selritra.paradise.model;

import java.io.Serializable;
import java.util.List;

public class OrganInfo implements Serializable {
	private int id;
	private String name;
	private int status;
	private int capacity;
	private String address;
	private String website;
	private String phone;
	private String remark;
	private double latitude;
	private double longitude;
	private int type;
	/**
	 * startTime, endTime and openTime are plain strings. Nothing here parses or compares them, so
	 * an end earlier than the start is stored as given.
	 */
	private String startTime;
	private String endTime;
	private String openTime;
	private String coverUrl;
	/**
	 * getPhotos returns this list object itself, so edits through it change the organization; it
	 * is null until setPhotos runs. Each element is a PhotoInfo holding an id, a name and a URL.
	 */
	private List<PhotoInfo> photos;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public List<PhotoInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
	}
}
