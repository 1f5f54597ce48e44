/*
 * Serializable bean holding a tab title and its click link as two private strings with plain
 * accessors.
 */
package com.dorvimex.yganxi.bean;

import java.io.Serializable;

public class TabLinkBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 欢迎tab
	 */
	private String tabtitle;

	/**
	 * 首页tab页 点击链接
	 */
	private String tab_link;

	public String getTabtitle() {
		return tabtitle;
	}

	public void setTabtitle(String tabtitle) {
		this.tabtitle = tabtitle;
	}

	public String getTab_link() {
		return tab_link;
	}

	public void setTab_link(String tab_link) {
		this.tab_link = tab_link;
	}

}
