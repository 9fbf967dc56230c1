/*
 * Extends UserInfo with an authentication code, an attention count, a page size, a total, a
 * status, a sort order and a list of Attachment items.
 */
package com.selritra.paradise.model;

import java.util.List;

/**
 * Organization detail.
 */
public class ListingInfo extends UserInfo {
	private int authentication;
	private int attentionNum;
	private int pageSize;
	private int total;
	private String status;
	private int sortOrder;
	/**
	 * getItems returns this list object itself and gives null until setItems runs. authentication,
	 * pageSize and status have setters only.
	 */
	private List<Attachment> items;

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<Attachment> getItems() {
		return items;
	}

	public void setItems(List<Attachment> items) {
		this.items = items;
	}
}
