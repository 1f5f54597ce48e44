/*
 * Holds one goods line of an order: id, name, price, count and the row and order ids.
 */
package com.dorvimex.yganxi.bean;

import java.io.Serializable;

/**
 * One cart line (one unit of a goods) of an order.
 */
public class GoodsInfoJson implements Serializable {
	/**
	 * Kept at 1 so that serialized copies still read after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String goods_id;
	public String goods_name;
	/**
	 * A boxed Double, so it can be null; unboxing a null price throws NullPointerException.
	 */
	private Double goods_price;
	private int goods_number;
	private String rec_id;
	private String order_id;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public Double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(Double goods_price) {
		this.goods_price = goods_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
