/*
 * Holds one contact's name, phone, email, street address and city as plain strings, each with a
 * getter and a setter, all null until set. The class is serializable and has no other behaviour.
 */
package com.selritra.paradise.model;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	private String name;
	private String phone;
	private String email;
	private String address;
	private String city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
