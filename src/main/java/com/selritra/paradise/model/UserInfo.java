/*
 * A serializable base record made of many independent fields: names, contact details and dates, a
 * description and remark, a location, a string-keyed map of TextInfo entries, body and level
 * numbers, address parts, a count, a Product list, a title, score, summary, url and content, and a
 * category. Each field is read and written through plain accessors and holds exactly what its
 * setter got. No field is derived from another. Storefront extends this class, so everything
 * stored here is also part of a course detail.
 */
package com.selritra.paradise.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Base record of the search and detail screens, passed between them under "WhereBasePo.key".
 * realName carries the id and email the kind: "0" school, "1" channel, "2" course, "3" organization.
 */
public class UserInfo implements Serializable {
	private String realName;
	private String userName;
	private String email;
	private String birthday;
	private String address;
	private String description;
	private String remark;
	/**
	 * Java serialization writes the location, tag map, product list and category along with this
	 * record, so their types must be serializable for the whole record to be written.
	 */
	private AddressInfo location;
	/**
	 * The field and its setter are typed as HashMap rather than Map, so only a HashMap can be
	 * passed in; it is held by reference.
	 */
	private HashMap<String, TextInfo> tagMap;
	/**
	 * Primitive numbers start at 0 and cannot be null, so an unset weight, age, height or level
	 * reads the same as a real 0.
	 */
	private float weight;
	private int age;
	private int height;
	private int level;
	private String city;
	private String province;
	private String zipCode;
	private String country;
	private int count;
	/**
	 * Despite the name, this is a list of Product, not of Tag.
	 */
	private List<Product> tags;
	private String title;
	/**
	 * Score is a boxed Double and stays null until set, so unboxing it to a double before it is
	 * set throws NullPointerException.
	 */
	private Double score;
	private String summary;
	private String url;
	private String content;
	private Category category;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public AddressInfo getLocation() {
		return location;
	}

	public void setLocation(AddressInfo location) {
		this.location = location;
	}

	public HashMap<String, TextInfo> getTagMap() {
		return tagMap;
	}

	public void setTagMap(HashMap<String, TextInfo> tagMap) {
		this.tagMap = tagMap;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Product> getTags() {
		return tags;
	}

	public void setTags(List<Product> tags) {
		this.tags = tags;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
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

	public Category getCategory() {
		return category;
	}
}
