/*
 * Holds one goods row of an order: its name, unit price and count.
 */
package com.dorvimex.yganxi.bean;

/**
 * Goods row of an order detail.
 */
public class OrderGoods {
	private String goods_name;
	/**
	 * A primitive, so a missing price reads as 0.0 and shows as "￥0.00".
	 */
	private double goods_price;
	private int goods_number;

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

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}
}
