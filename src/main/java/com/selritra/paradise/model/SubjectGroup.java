/*
 * A group with a numeric id, a name and a title, a list of TagItem members, a list of Range
 * lessons, a sort order and an enabled flag. Both lists are held by reference and stay null until
 * set. Nothing here sorts by sortOrder; it is a plain int for whoever orders the groups.
 */
package com.selritra.paradise.model;

import java.util.List;

public class SubjectGroup {
	private int groupId;
	private String groupName;
	private String groupTitle;
	private List<TagItem> members;
	private List<Range> lessons;
	private int sortOrder;
	private boolean enabled;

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

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public List<TagItem> getMembers() {
		return members;
	}

	public void setMembers(List<TagItem> members) {
		this.members = members;
	}

	public List<Range> getLessons() {
		return lessons;
	}

	public void setLessons(List<Range> lessons) {
		this.lessons = lessons;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
