/*
 * Holds one shop comment for upload: who writes it, for which shop, its text, a star rating and
 * attached pictures.
 */
package com.dorvimex.yganxi.bean;

import java.util.ArrayList;

/**
 * Comment upload body for FriendCommend/InsertFriendCommend; context is the comment text.
 */
public class Comment {
	private String shop_id;
	private String user_id;
	private String context;
	/**
	 * A float, so half stars such as 3.5 are kept.
	 */
	private float stars;
	private ArrayList<Pictures> pictures;

	/**
	 * The getter names set the keys of the uploaded body.
	 */
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public float getStars() {
		return stars;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}

	public ArrayList<Pictures> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Pictures> pictures) {
		this.pictures = pictures;
	}
}
