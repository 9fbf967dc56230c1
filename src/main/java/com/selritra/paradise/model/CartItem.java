/*
 * Holds one shopping-cart line: name, SKU, color, a string field hot, price, weight and a selected
 * flag, with a copy constructor that builds a selected or unselected duplicate.
 */
package com.selritra.paradise.model;

public class CartItem {
	private String name;
	private String sku;
	private String color;
	/**
	 * hot and selected are public, so callers may read or change them directly. selected has no
	 * accessor methods.
	 */
	public String hot;
	private double price;
	private double weight;
	public boolean selected;

	public CartItem() {
	}

	/**
	 * Copies the city and marks the copy as selected or not.
	 */
	public CartItem(CartItem other, boolean selected) {
		// Each of the six data fields is copied from other, and only selected comes from the
		// argument. A null other throws NullPointerException on this first read.
		this.name = other.name;
		this.sku = other.sku;
		this.color = other.color;
		this.hot = other.hot;
		this.price = other.price;
		this.weight = other.weight;
		this.selected = selected;
	}

	/**
	 * Writes its argument into hot; the class has no separate image field.
	 */
	public void setImageUrl(String hot) {
		this.hot = hot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
