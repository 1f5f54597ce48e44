/*
 * Holds one coupon parsed from JSON by BeanBase. Name, amount and the start and end of its use
 * period stay as the server's strings, and sync_status becomes a boolean. Getters and setters
 * cover each parsed field.
 */
package com.dorvimex.yganxi.manager.beans;

import java.text.DecimalFormat;

public class CouponInfo extends BeanBase {
	static final public String TYPE_NAME_KEY = "type_name"; // 优惠券名称 
	static final public String TYPE_MONEY_KEY = "type_money"; // 优惠券金额 
	/**
	 * These values come from the use_start_date and use_end_date keys and are stored unparsed in
	 * sendStartDate and sendEndDate.
	 */
	static final public String SEND_START_DATE_KEY = "use_start_date";  // 优惠券使用开始日期
	static final public String SEND_END_DATE_KEY = "use_end_date";     // 优惠券使用结束日期
	static final public String SYNC_STATUS_KEY = "sync_status";      // 是否使用
	
	static DecimalFormat df = new DecimalFormat("##0.00");
	/**
	 * type_money is read as a string, so the amount keeps the text form the server sent, such as
	 * "10.00"; a missing key gives null.
	 */
	static String[] strVarName = { TYPE_NAME_KEY, TYPE_MONEY_KEY, SEND_START_DATE_KEY,
	        SEND_END_DATE_KEY };
	static String[] longVarName = {};
	/**
	 * sync_status is read with optBoolean: a missing key or a non-boolean value such as 1 leaves
	 * it false.
	 */
	static String[] booleanVarName = { SYNC_STATUS_KEY };
	static String[] doubleVarName = {};

	// 构造函数 传入json 字符串
	public CouponInfo(String jsonStr) {
		super(strVarName, longVarName, booleanVarName, doubleVarName, jsonStr);
	}
	@Override
	public void set(String key, String val) {
		if(key.equals(TYPE_NAME_KEY)){
			typeName = val;
		}else if(key.equals(TYPE_MONEY_KEY)){
			typeMoney = val;
		}else if(key.equals(SEND_START_DATE_KEY)){
			sendStartDate = val;
		}else if(key.equals(SEND_END_DATE_KEY)){
			sendEndDate = val;
		} 
	}

	/**
	 * Empty because longVarName and doubleVarName are empty, so the base never calls this overload
	 * or the double one here.
	 */
	@Override
	public void set(String key, long val) {
		
	}

	@Override
	public void set(String key, Boolean val) {
		if(key.equals(SYNC_STATUS_KEY)){
			syncStatus = val;
		}
	}

	@Override
	public void set(String key, double val) {
		
	}
	private String typeName;     //优惠券名字
	private String typeMoney;    //优惠券金额
	private String sendEndDate;  //优惠券使用结束日期
	private String sendStartDate;//优惠券使用开始日期 
	private boolean syncStatus; //  是否使用
	
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getTypeMoney() {
		return typeMoney;
	}
	public void setTypeMoney(String typeMoney) {
		this.typeMoney = typeMoney;
	}
	public String getSendStartDate() {
		return sendStartDate;
	}
	public void setSendStartDate(String sendStartDate) {
		this.sendStartDate = sendStartDate;
	}
	public String getSendEndDate() {
		return sendEndDate;
	}
	public void setSendEndDate(String sendEndDate) {
		this.sendEndDate = sendEndDate;
	}
	public boolean isSyncStatus() {
		return syncStatus;
	}
	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}
}
