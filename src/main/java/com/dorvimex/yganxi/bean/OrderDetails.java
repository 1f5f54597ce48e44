/*
 * Holds one order with its shop, status, payment, amount, time and address, and the list of its
 * goods rows.
 */
package com.dorvimex.yganxi.bean;

import java.util.ArrayList;

/**
 * Order of OrderInfo/GetOrderDetail with its goods rows; parent_id is the shop id and
 * order_status a number as text.
 */
public class OrderDetails {
	private String order_sn;
	private String user_id;
	private String parent_id;
	private String shopname;
	/**
	 * Text, where OrderSummary keeps an int; parse it first, so "3" gives 3 for getStateString.
	 */
	private String order_status;
	private String pay_status;
	private String pay_name;
	/**
	 * A boxed Double that is null when unset, so check it before doing arithmetic on it.
	 */
	private Double goods_amount;
	private String best_time;
	private String address;
	/**
	 * The element type matches the OrderDetail adapter, so this list can be passed to it directly.
	 */
	private ArrayList<OrderGoods> order_goods;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public Double getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(Double goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getBest_time() {
		return best_time;
	}

	public void setBest_time(String best_time) {
		this.best_time = best_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<OrderGoods> getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(ArrayList<OrderGoods> order_goods) {
		this.order_goods = order_goods;
	}
}
