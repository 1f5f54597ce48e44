package com.dorvimex.yganxi.bean;

import java.io.Serializable;

/**
 * Comment row of FriendCommend/GetFriendCommendInfo; headImg is a path on the server,
 * stars a number as text.
 */
public class CommentBean implements Serializable {
	/**
	 * A fixed version lets stored or passed instances still deserialize after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String nick_name;
	private String headImg;
	/**
	 * Text as received, so parse it before drawing or comparing a rating.
	 */
	private String stars;
	private String context;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
