/*
 * Maps one row of the table named groupTable, with each field tied by @Column to a column of the
 * same name: an integer id, a name, an integer nominate value, a date string and a photo path.
 */
package com.selritra.paradise.model;

import com.selritra.paradise.annotation.Column;
import com.selritra.paradise.annotation.Table;

@Table(name = "groupTable")
public class GroupRecord {
	/**
	 * The column names are written out as strings, so renaming a Java field leaves the stored name
	 * unchanged. createDate and photoPath have setters only.
	 */
	@Column(name = "groupId")
	private int groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "nominate")
	private int nominate;
	@Column(name = "createDate")
	private String createDate;
	@Column(name = "photoPath")
	private String photoPath;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getNominate() {
		return nominate;
	}

	public void setNominate(int nominate) {
		this.nominate = nominate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
