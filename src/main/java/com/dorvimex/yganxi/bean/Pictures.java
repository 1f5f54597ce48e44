/*
 * Serializable holder for one string, kept in the public field pictures and mirrored by plain
 * getter and setter.
 */
package com.dorvimex.yganxi.bean;

import java.io.Serializable;

public class Pictures implements Serializable {
	
	public String pictures;

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
	
}
