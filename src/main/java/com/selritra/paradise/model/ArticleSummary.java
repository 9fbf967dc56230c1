/*
 * Holds one article entry for a list: an ordering number, title, source, author, summary text, an
 * image URL and a link, all set one by one through setters.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class ArticleSummary implements Serializable {
	/**
	 * sequence has only a setter, so this class cannot read it back; it stays 0 until setSequence
	 * runs.
	 */
	private int sequence;
	private String title;
	private String source;
	private String author;
	private String summary;
	private String imageUrl;
	private String link;

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
