/*
 * Extends UserInfo with the fields for one detailed listing: two titles, a float rating,
 * attention, course and total counts, an integer authentication code, text metadata, a paging
 * position and four nested lists. The lists tie it to other types here: entries holds TagItem
 * values, tags2 holds ItemInfo name, value and unit rows, links holds ArticleSummary articles and
 * attachments holds Attachment files. Each list getter returns the stored object directly, so
 * changing a returned list changes this bundle. subtitle, caption, author, status, createDate,
 * pageSize, logoUrl and website have setters only.
 */
package com.selritra.paradise.model;

import java.util.List;

/**
 * Channel (campus) detail.
 */
public class ContentBundle extends UserInfo {
	private String title2;
	private String subtitle;
	/**
	 * totalLevel is stored as a float, so 4.5 is held exactly but 4.3 only approximately.
	 */
	private float totalLevel;
	private int attentionNum;
	private int courseNum;
	private int totalCount;
	private int authentication;
	private String caption;
	private String author;
	private String source;
	private String accNbr;
	private String status;
	private String createDate;
	private List<TagItem> entries;
	private List<ItemInfo> tags2;
	/**
	 * pageSize and pageNumber both start at 0 until set, and nothing here relates them to the
	 * lengths of the lists below.
	 */
	private int pageSize;
	private int pageNumber;
	private List<ArticleSummary> links;
	private List<Attachment> attachments;
	private String logoUrl;
	private String website;

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public float getTotalLevel() {
		return totalLevel;
	}

	public void setTotalLevel(float totalLevel) {
		this.totalLevel = totalLevel;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAccNbr() {
		return accNbr;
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

	public List<TagItem> getEntries() {
		return entries;
	}

	public void setEntries(List<TagItem> entries) {
		this.entries = entries;
	}

	public List<ItemInfo> getTags2() {
		return tags2;
	}

	public void setTags2(List<ItemInfo> tags2) {
		this.tags2 = tags2;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public List<ArticleSummary> getLinks() {
		return links;
	}

	public void setLinks(List<ArticleSummary> links) {
		this.links = links;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
