/*
 * Holds the settings for one filtered, paged query: index and page fields, a sort key and
 * direction, a title, date bounds, keyword and region text, six boolean switches, and five lists
 * of owners, ranges, tags and attachments. It has no constructor or logic of its own, so every
 * setting starts at the Java default of 0, false or null until its setter runs.
 */
package com.selritra.paradise.model;

import java.util.List;

public class ReportFilter {
	/**
	 * startIndex has a getter, but endIndex and pageSize have setters only. Nothing here checks
	 * that endIndex is at least startIndex.
	 */
	private int startIndex;
	private int endIndex;
	private int pageSize;
	private String sortBy;
	private String title;
	/**
	 * dateFrom and dateTo are strings, so their format and order are left to the caller. dateTo,
	 * keyword and pageIndex can be written but not read through this class.
	 */
	private String dateFrom;
	private String dateTo;
	private String keyword;
	private String region;
	private int pageIndex;
	private int pageCount;
	private int limit;
	/**
	 * The six booleans all start at false, so any switch that should be on needs its setter
	 * called.
	 */
	private boolean showImages;
	private boolean sortDescending;
	private boolean includeArchived;
	private boolean exact;
	private boolean enabled;
	private boolean visible;
	/**
	 * Each list getter returns the stored object itself. excludedItems has a setter only. items
	 * and excludedItems both hold Range values, while tagFilters holds FilterTag id and label
	 * pairs.
	 */
	private List<TagItem> owners;
	private List<Range> excludedItems;
	private List<Range> items;
	private List<FilterTag> tagFilters;
	private List<Attachment> attachments;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public boolean isShowImages() {
		return showImages;
	}

	public void setShowImages(boolean showImages) {
		this.showImages = showImages;
	}

	public boolean isSortDescending() {
		return sortDescending;
	}

	public void setSortDescending(boolean sortDescending) {
		this.sortDescending = sortDescending;
	}

	public boolean isIncludeArchived() {
		return includeArchived;
	}

	public void setIncludeArchived(boolean includeArchived) {
		this.includeArchived = includeArchived;
	}

	public boolean isExact() {
		return exact;
	}

	public void setExact(boolean exact) {
		this.exact = exact;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public List<TagItem> getOwners() {
		return owners;
	}

	public void setOwners(List<TagItem> owners) {
		this.owners = owners;
	}

	public void setExcludedItems(List<Range> excludedItems) {
		this.excludedItems = excludedItems;
	}

	public List<Range> getItems() {
		return items;
	}

	public void setItems(List<Range> items) {
		this.items = items;
	}

	public List<FilterTag> getTagFilters() {
		return tagFilters;
	}

	public void setTagFilters(List<FilterTag> tagFilters) {
		this.tagFilters = tagFilters;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}
}
