/*
 * Holds one advertisement as a serializable value object: an id, title, message, two integer codes
 * adType and adObj, two URL strings, an address string, a creation date kept as text, and a
 * listPhoto list of TagItem entries. Every field is filled through its own setter. adId, adAddress
 * and createDate have setters but no getters here, so this class cannot read them back.
 */
package com.selritra.paradise.model;

import java.io.Serializable;
import java.util.List;

public class AdInfo implements Serializable {
	private int adId;
	private String adTitle;
	private String adMsg;
	private int adType;
	private int adObj;
	private String adOtherUrl;
	private String adShareUrl;
	private String adAddress;
	private String createDate;
	/**
	 * getListPhoto returns this same list object, so a caller that changes it changes the ad too;
	 * it stays null until setListPhoto runs.
	 */
	private List<TagItem> listPhoto;

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public String getAdMsg() {
		return adMsg;
	}

	public void setAdMsg(String adMsg) {
		this.adMsg = adMsg;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getAdObj() {
		return adObj;
	}

	public void setAdObj(int adObj) {
		this.adObj = adObj;
	}

	public String getAdOtherUrl() {
		return adOtherUrl;
	}

	public void setAdOtherUrl(String adOtherUrl) {
		this.adOtherUrl = adOtherUrl;
	}

	public String getAdShareUrl() {
		return adShareUrl;
	}

	public void setAdShareUrl(String adShareUrl) {
		this.adShareUrl = adShareUrl;
	}

	public void setAdAddress(String adAddress) {
		this.adAddress = adAddress;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<TagItem> getListPhoto() {
		return listPhoto;
	}

	public void setListPhoto(List<TagItem> listPhoto) {
		this.listPhoto = listPhoto;
	}
}
