/*
 * Holds one priced goods of a shop with its category, owner, normal and member prices.
 */
package com.dorvimex.yganxi.manager.beans;

/**
 * Goods row of ShopGoods/GetShopGoodsInfo; vip_price is 0 when there is none.
 */
public class PriceList {
	private int id;
	/**
	 * Matches the id of a category tab, so goods rows can be grouped under the tabs by this value.
	 */
	private int cat_id;
	private int user_id;
	private String goods_name;
	private double goods_price;
	/**
	 * Check that it is above 0 before showing a member price.
	 */
	private double vip_price;
	private int shop_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public double getVip_price() {
		return vip_price;
	}

	public void setVip_price(double vip_price) {
		this.vip_price = vip_price;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
}
