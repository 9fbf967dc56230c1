/*
 * Extends UserInfo with an account number, status, slug, label, code, level, a creation date
 * string, a list of TagItem entries and an integer revision. status, label, code, level and
 * createDate can be written but not read through this class.
 */
package com.selritra.paradise.model;

import java.util.List;

/**
 * School detail.
 */
public class ProfileInfo extends UserInfo {
	private String accNbr;
	private String status;
	private String slug;
	private String label;
	private String code;
	private String level;
	private String createDate;
	/**
	 * getEntries hands out this list object itself and returns null until setEntries runs.
	 */
	private List<TagItem> entries;
	/**
	 * revision is an int starting at 0, and setRevision stores any value without comparing it to
	 * the current one.
	 */
	private int revision;

	public String getAccNbr() {
		return accNbr;
	}

	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLevel(String level) {
		this.level = level;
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

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}
}
