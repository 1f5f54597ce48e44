/*
 * Holds one order of the user's list with its ids, status code, payment state and two amounts, and
 * maps status codes to display text.
 */
package com.dorvimex.yganxi.bean;

/**
 * Order row of OrderInfo/GetUserOrdersInfo; pay_status "0"/"1" is unpaid, "2" paid.
 */
public class OrderSummary {
	private String order_id;
	private String order_sn;
	/**
	 * An int, which widens to the long that getStateString takes.
	 */
	private int order_status;
	private String pay_status;
	private double goods_amount;
	private double order_amount;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public double getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(double goods_amount) {
		this.goods_amount = goods_amount;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	/** Status text of an order_status code. */
	public static String getStateString(long state) {
		// Only codes 1 to 5, 10 and 11 have a text; 0 and 6 to 9 fall through.
		if (state == 1) {
			return "待取衣";
		} else if (state == 2) {
			return "已取衣";
		} else if (state == 3) {
			return "清洗中";
		} else if (state == 4) {
			return "已取消";
		} else if (state == 5) {
			return "配送中";
		} else if (state == 10) {
			return "已完成";
		} else if (state == 11) {
			return "已评价";
		}
		// Unknown codes give the empty string, so a caller can show the result without a null
		// check.
		return "";
	}
}
