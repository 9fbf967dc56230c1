/*
 * Holds a short user profile: an integer user id and level, a nickname, an avatar URL and a
 * signature, each readable and writable. The ints start at 0 and the strings at null until set.
 */
package com.selritra.paradise.model;

public class ProfileSummary {
	private int userId;
	private String nickname;
	private int level;
	private String avatarUrl;
	private String signature;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
