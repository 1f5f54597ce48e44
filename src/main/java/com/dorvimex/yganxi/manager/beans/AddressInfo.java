/*
 * Reads one address record out of JSON text through BeanBase. It passes the key name lists to the
 * super constructor, and set stores a value under one of those keys.
 */
package com.dorvimex.yganxi.manager.beans;

/**
 * Address record of UserAddress/GetUserAddressInfo; is_default is "1" for the default address.
 */
public class AddressInfo extends BeanBase {
	static final public String ADDRESS_ID_KEY = "address_id"; // 地址id
	static final public String CONSIGNEE_KEY = "consignee"; // 收货人
	static final public String MOBILE_KEY = "mobile"; // 手机
	static final public String ADDRESS_KEY = "address"; // 地址
	static final public String IS_DEFAULT_KEY = "is_default"; // 是否默认地址

	/**
	 * Every key in this list needs a matching branch in set(String, String), or its value is
	 * dropped.
	 */
	static String[] strVarName = { ADDRESS_ID_KEY, CONSIGNEE_KEY, MOBILE_KEY, ADDRESS_KEY,
			IS_DEFAULT_KEY };
	/**
	 * There are no long, boolean or double keys here, so the other set overloads have nothing to
	 * do.
	 */
	static String[] longVarName = {};
	static String[] booleanVarName = {};
	static String[] doubleVarName = {};

	// 构造函数 传入json 字符串
	public AddressInfo(String jsonStr) {
		super(strVarName, longVarName, booleanVarName, doubleVarName, jsonStr);
	}

	@Override
	public void set(String key, String val) {
		// Keys are compared exactly and case-sensitive; a key matching no branch is ignored.
		if (key.equals(ADDRESS_ID_KEY)) {
			addressId = val;
		} else if (key.equals(CONSIGNEE_KEY)) {
			consignee = val;
		} else if (key.equals(MOBILE_KEY)) {
			mobile = val;
		} else if (key.equals(ADDRESS_KEY)) {
			address = val;
		} else if (key.equals(IS_DEFAULT_KEY)) {
			isDefault = val;
		}
	}

	/**
	 * Left empty because every field of an address is text.
	 */
	@Override
	public void set(String key, Boolean val) {

	}

	@Override
	public void set(String key, long val) {

	}

	@Override
	public void set(String key, double val) {

	}

	/**
	 * These fields have no initializers; an initializer runs after the super constructor and would
	 * overwrite any value a set call made during it.
	 */
	private String addressId;
	private String consignee;
	private String mobile;
	private String address;
	private String isDefault;

	public String getAddressId() {
		return addressId;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public boolean isDef() {
		// The constant comes first, so a null flag gives false, not a NullPointerException.
		return "1".equals(isDefault);
	}
}
