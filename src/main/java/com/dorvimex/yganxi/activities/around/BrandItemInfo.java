/*
 * Plain holder for one price-list entry: store name and price strings, a selection flag, and four
 * ImageView references that callers set and read back, with no logic beyond the getters and
 * setters.
 */
package com.dorvimex.yganxi.activities.around;

import android.widget.ImageView;

/**
 * 价目表中信息
 */
public class BrandItemInfo {
	/**
	 * Views are stored only as references here; the class never inflates or updates them.
	 */
	private ImageView xiadan;
	private ImageView iv;
	private ImageView yan;
	private ImageView iv_discount;
	private boolean selected;
	private String store_name;
	private String price;

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public ImageView getIv() {
		return iv;
	}

	public void setIv(ImageView iv) {
		this.iv = iv;
	}

	public ImageView getYan() {
		return yan;
	}

	public void setYan(ImageView yan) {
		this.yan = yan;
	}

	public ImageView getIv_discount() {
		return iv_discount;
	}

	public void setIv_discount(ImageView iv_discount) {
		this.iv_discount = iv_discount;
	}

	public ImageView getXiadan() {
		return xiadan;
	}

	public void setXiadan(ImageView xiadan) {
		this.xiadan = xiadan;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
