/*
 * Holds a new order for upload: the buyer and delivery fields, the two amounts, the shop id and
 * the item rows. fastjson writes each getter as a key, so the getter names fix the JSON keys.
 */
package com.dorvimex.yganxi.bean;

import java.util.ArrayList;

/**
 * Order request body for OrderInfo/InsertUserOrder, written out by fastjson.
 * parent_id is the shop id and from_ad the number of item rows.
 */
public class AddIndentJson {
	private String user_id;
	private String consignee;
	private String mobile;
	private String tel;
	private String address;
	private String best_time;
	private String postscript;
	/**
	 * Amounts are kept as text and sent exactly as set, with no rounding or check here.
	 */
	private String goods_amount;
	private int parent_id;
	private String order_amount;
	/**
	 * Each element becomes one object in the order_goods array.
	 */
	private ArrayList<GoodsInfoJson> order_goods;
	private int from_ad;

	/**
	 * fastjson turns getUser_id into the key "user_id"; renaming a getter renames the key the
	 * server gets.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBest_time() {
		return best_time;
	}

	public void setBest_time(String best_time) {
		this.best_time = best_time;
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public ArrayList<GoodsInfoJson> getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(ArrayList<GoodsInfoJson> order_goods) {
		this.order_goods = order_goods;
	}

	public int getFrom_ad() {
		return from_ad;
	}

	public void setFrom_ad(int from_ad) {
		this.from_ad = from_ad;
	}
}
