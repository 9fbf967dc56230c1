/*
 * Holds one interest as an integer id and a text remark, each with a getter and a setter. The id
 * starts at 0 and the remark at null.
 */
package com.selritra.paradise.model;

public class InterestItem {
	private int interestId;
	private String interestRem;

	public int getInterestId() {
		return interestId;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
	}

	public String getInterestRem() {
		return interestRem;
	}

	public void setInterestRem(String interestRem) {
		this.interestRem = interestRem;
	}
}
