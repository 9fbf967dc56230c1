/*
 * A course detail record that extends the UserInfo base record with course fields: ids and names,
 * an attention count, a status and creation date, a channel bundle, and lists of categories,
 * authors, products and attachments. It also holds a paging position and size and the school the
 * course belongs to. Because it is a UserInfo, it can go anywhere that base record goes. Every
 * field keeps exactly what its setter is given, and nothing is derived or checked.
 */
package com.selritra.paradise.model;

import java.util.List;

/**
 * Course detail.
 */
public class Storefront extends UserInfo {
	/**
	 * This id is separate from the fields inherited from UserInfo, so both can be set on one
	 * object.
	 */
	private String id;
	private String excellentCourseId;
	private String excellentCourseName;
	private int attentionNum;
	private String description3;
	private String accNbr;
	private String status;
	private String createDate;
	private ContentBundle channel;
	/**
	 * Each list is stored and returned by reference, so a caller that edits a list after setting
	 * or getting it changes what this record holds.
	 */
	private List<ItemInfo> categories;
	private List<TagItem> authors;
	private List<Product> products;
	private int currentPage;
	private int pageSize;
	private List<Attachment> attachments;
	private String schoolId;
	private String schoolName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setExcellentCourseId(String excellentCourseId) {
		this.excellentCourseId = excellentCourseId;
	}

	public void setExcellentCourseName(String excellentCourseName) {
		this.excellentCourseName = excellentCourseName;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public ContentBundle getChannel() {
		return channel;
	}

	public void setChannel(ContentBundle channel) {
		this.channel = channel;
	}

	public List<ItemInfo> getCategories() {
		return categories;
	}

	public void setCategories(List<ItemInfo> categories) {
		this.categories = categories;
	}

	public void setAuthors(List<TagItem> authors) {
		this.authors = authors;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}
}
