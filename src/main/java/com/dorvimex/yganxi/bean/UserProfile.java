/*
 * Holds the user's profile: nickname, sex code, phones and email.
 */
package com.dorvimex.yganxi.bean;

/**
 * Profile of User/GetUserByUserID; sex is 0 (unknown), 1 (male) or 2 (female).
 */
public class UserProfile {
	private String nickname;
	/**
	 * An int code; a fresh object reads 0, the unknown value.
	 */
	private int sex;
	private String homephone;
	private String mobilephone;
	private String email;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHomephone() {
		return homephone;
	}

	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
