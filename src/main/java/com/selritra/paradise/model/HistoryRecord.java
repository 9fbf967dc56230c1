/*
 * Maps one row of the history table, recording an object by its id and type, a module number and a
 * date string, along with display fields: name, title, summary, URL, content, image, category,
 * photo data, an authentication value, an account number and a street. Each @Column name matches
 * its field except objId, whose column is obj_id. id is the only field that also carries @Ignored.
 */
package com.selritra.paradise.model;

import com.selritra.paradise.annotation.Column;
import com.selritra.paradise.annotation.Ignored;
import com.selritra.paradise.annotation.Table;

@Table(name = "history")
public class HistoryRecord {
	/**
	 * id is an int, so it reads 0 until setId runs.
	 */
	@Ignored
	@Column(name = "id")
	private int id;
	/**
	 * The object id is kept as a string, while the record's own id is an int.
	 */
	@Column(name = "obj_id")
	private String objId;
	/**
	 * objType, categoryName, photoId and photoName have setters but no getters here.
	 */
	@Column(name = "objType")
	private String objType;
	@Column(name = "modularId")
	private int modularId;
	@Column(name = "date")
	private String date;
	@Column(name = "name")
	private String name;
	@Column(name = "title")
	private String title;
	@Column(name = "summary")
	private String summary;
	@Column(name = "url")
	private String url;
	@Column(name = "content")
	private String content;
	@Column(name = "imageUrl")
	private String imageUrl;
	@Column(name = "categoryName")
	private String categoryName;
	@Column(name = "photoId")
	private String photoId;
	@Column(name = "photoName")
	private String photoName;
	@Column(name = "photoPath")
	private String photoPath;
	/**
	 * authentication is an int and so starts at 0, while the string fields start at null.
	 */
	@Column(name = "authentication")
	private int authentication;
	@Column(name = "accNbr")
	private String accNbr;
	/**
	 * street has a getter but no setter in this class.
	 */
	@Column(name = "street")
	private String street;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public int getModularId() {
		return modularId;
	}

	public void setModularId(int modularId) {
		this.modularId = modularId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public String getAccNbr() {
		return accNbr;
	}

	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}

	public String getStreet() {
		return street;
	}
}
