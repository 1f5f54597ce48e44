/*
 * Holds one goods category with its number and display name.
 */
package com.dorvimex.yganxi.bean;

/**
 * Goods category tab (id is the cat_id).
 */
public class SCateageName {
	private int id;
	private String categoryName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
