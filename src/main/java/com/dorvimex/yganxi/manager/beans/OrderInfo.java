/*
 * Reads one order from JSON text through BeanBase, using one key list per value type, with a set
 * overload for each type that stores values by key. The same class serves a new order: the public
 * setters fill the buyer fields, and getOrderString writes them into a JSONObject body. isOver and
 * getOrderAmountStr derive the finished flag and the shown amount from the stored fields.
 */
package com.dorvimex.yganxi.manager.beans;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order record of OrderInfo/GetUserOrdersInfo; the setters fill an order to be placed, whose
 * request body getOrderString() builds.
 */
public class OrderInfo extends BeanBase {
	static final public String ORDER_ID_KEY = "order_id"; // 订单id
	static final public String USER_ID_KEY = "user_id"; // 用户id
	static final public String ORDER_STATUS_KEY = "order_status"; // 订单状态
	static final public String BEST_TIME_KEY = "best_time"; // 上门取衣时间
	static final public String POSTSCRIPT_KEY = "postscript"; // 备注
	static final public String CONSIGNEE_KEY = "consignee"; // 收货人
	static final public String MOBILE_KEY = "mobile"; // 手机
	static final public String TEL_KEY = "tel"; // 电话
	static final public String ADDRESS_KEY = "address"; // 地址
	static final public String ORDER_AMOUNT_KEY = "order_amount"; // 应付金额

	/** Status from which an order counts as finished (已完成, 已评价). */
	static final public int STATUS_OVER = 10;

	/**
	 * Always two decimals and at least one integer digit: 5 gives "5.00" and 0.5 gives "0.50".
	 */
	static DecimalFormat df = new DecimalFormat("##0.00");
	/**
	 * A key is read as text only when it is in this list and has a branch in set(String, String).
	 */
	static String[] strVarName = { ORDER_ID_KEY, USER_ID_KEY, BEST_TIME_KEY, POSTSCRIPT_KEY,
			CONSIGNEE_KEY, MOBILE_KEY, TEL_KEY, ADDRESS_KEY };
	/**
	 * The status is read as a long and narrowed in set(String, long).
	 */
	static String[] longVarName = { ORDER_STATUS_KEY };
	static String[] booleanVarName = {};
	/**
	 * The amount key only; orderAmount stays 0.0 when the JSON lacks it.
	 */
	static String[] doubleVarName = { ORDER_AMOUNT_KEY };

	// 构造函数 传入json 字符串
	public OrderInfo(String jsonStr) {
		super(strVarName, longVarName, booleanVarName, doubleVarName, jsonStr);
	}

	/**
	 * Keys that match no branch are ignored, so a new key needs both a list entry and a branch
	 * here.
	 */
	@Override
	public void set(String key, String val) {
		if (key.equals(ORDER_ID_KEY)) {
			orderId = val;
		} else if (key.equals(USER_ID_KEY)) {
			userId = val;
		} else if (key.equals(BEST_TIME_KEY)) {
			bestTime = val;
		} else if (key.equals(POSTSCRIPT_KEY)) {
			postscript = val;
		} else if (key.equals(CONSIGNEE_KEY)) {
			consignee = val;
		} else if (key.equals(MOBILE_KEY)) {
			mobile = val;
		} else if (key.equals(TEL_KEY)) {
			tel = val;
		} else if (key.equals(ADDRESS_KEY)) {
			address = val;
		}
	}

	@Override
	public void set(String key, Boolean val) {

	}

	@Override
	public void set(String key, long val) {
		if (key.equals(ORDER_STATUS_KEY)) {
			// Narrowed to int; status codes such as 10 keep their value.
			orderStatus = (int) val;
		}
	}

	/**
	 * Fills only orderAmount, which getOrderAmount and getOrderAmountStr return.
	 */
	@Override
	public void set(String key, double val) {
		if (key.equals(ORDER_AMOUNT_KEY)) {
			orderAmount = val;
		}
	}

	/**
	 * These fields have no initializers; an initializer runs after the super constructor and would
	 * overwrite any value a set call made during it.
	 */
	private String orderId;
	private String userId;
	private int orderStatus;
	private String bestTime;
	private String postscript;
	private String consignee;
	private String mobile;
	private String tel;
	private String address;
	private double orderAmount;

	/** Request body of an order from the fields set; null fields are left out. */
	public String getOrderString() {
		// A new object on each call, so the result reflects the fields at the moment of the call.
		JSONObject jo = new JSONObject();
		try {
			jo.put(USER_ID_KEY, userId);
			jo.put(BEST_TIME_KEY, bestTime);
			jo.put(POSTSCRIPT_KEY, postscript);
			jo.put(ADDRESS_KEY, address);
			jo.put(CONSIGNEE_KEY, consignee);
			jo.put(MOBILE_KEY, mobile);
			jo.put(TEL_KEY, tel);
			// An int, never null, so this key is always present and is 0 if no status was ever
			// set.
			jo.put(ORDER_STATUS_KEY, orderStatus);
		} catch (JSONException e) {
			// Only the trace is printed, and the keys put before the failure are still returned.
			e.printStackTrace();
		}
		return jo.toString();
	}

	public boolean isOver() {
		// Codes from 10 upward count as finished: 5 gives false, 10 and 11 give true.
		return orderStatus >= STATUS_OVER;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public String getOrderAmountStr() {
		// For example 12.5 gives "12.50".
		return df.format(orderAmount);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setBestTime(String bestTime) {
		this.bestTime = bestTime;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
