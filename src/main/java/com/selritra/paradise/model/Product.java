/*
 * Extends UserInfo with class and course names, a state string, two counts, a price, a discount
 * price, a second description and a code.
 */
package com.selritra.paradise.model;

/**
 * A course of a channel, or a class of a course.
 */
public class Product extends UserInfo {
	private String className;
	private String courseName;
	private String state;
	private int courseNum;
	private int count2;
	/**
	 * price is a boxed Double, so getPrice returns null until setPrice runs, while discountPrice
	 * is a primitive that starts at 0.0.
	 */
	private Double price;
	private double discountPrice;
	private String description2;
	private String code;

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public int getCount2() {
		return count2;
	}

	public void setCount2(int count2) {
		this.count2 = count2;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	/**
	 * Returns discountPrice autoboxed into a Double, so the result is never null; before
	 * setDiscountPrice runs it yields 0.0.
	 */
	public Double getOriginalPrice() {
		return discountPrice;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
