/*
 * Holds one file's name, URL, type string and TagItem reviewers list, all fixed by the
 * constructor. There are no setters, so the four references can't be replaced, but getReviewers
 * hands out the list itself, and whoever holds it can still change it.
 */
package com.selritra.paradise.model;

import java.io.Serializable;
import java.util.List;

public class Attachment implements Serializable {
	private String fileName;
	private String fileUrl;
	private String type;
	private List<TagItem> reviewers;

	public Attachment(String fileName, String fileUrl, String type, List<TagItem> reviewers) {
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.type = type;
		this.reviewers = reviewers;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getType() {
		return type;
	}

	public List<TagItem> getReviewers() {
		return reviewers;
	}
}
