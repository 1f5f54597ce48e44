/*
 * Holds one delivery address of the user as text fields, with a default flag.
 */
package com.dorvimex.yganxi.bean;

import java.io.Serializable;

/**
 * Address row of UserAddress/GetUserAddressInfo; is_default is "1" for the default address.
 */
public class UserAddress implements Serializable {
	/**
	 * Kept at 1 so that serialized copies still read after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String address_id;
	private String consignee;
	private String mobile;
	private String address;
	/**
	 * Test it with "1".equals(...), so that null and "0" both count as not default.
	 */
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
