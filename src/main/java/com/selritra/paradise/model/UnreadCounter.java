/*
 * Pairs an unread count with an AddressInfo location; the count is 0 and the location is null
 * until they are set.
 */
package com.selritra.paradise.model;

public class UnreadCounter {
	private int unreadCount;
	private AddressInfo location;

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public AddressInfo getLocation() {
		return location;
	}

	public void setLocation(AddressInfo location) {
		this.location = location;
	}
}
