package com.dorvimex.yganxi.bean;

import java.io.Serializable;

/**
 * Shop album picture; picture is the image URL.
 */
public class PictureInfo implements Serializable {
	/**
	 * A fixed version keeps passed instances readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String picture;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
