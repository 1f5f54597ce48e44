/*
 * Serializable profile of a logged-in broker: identity, shop owner, avatar URL, login flag, city
 * and several counters, all stored as plain fields. The getters for commission rank, deal count,
 * sub-broker count and wallet sum never return null. If the field is null or holds the literal
 * text "null", they return "0". So a server value of "null" for walletSum reads back as "0", while
 * "12.5" is returned unchanged.
 */
package com.dorvimex.yganxi;

import com.dorvimex.yganxi.activities.BaseObj;

public class User extends BaseObj {
	/**
	 * Fixed so that serialized instances stay compatible with this class's layout.
	 */
	private static final long serialVersionUID = -1954951915162413258L;
	private String brokerId;
	private String brokerName;
	private String brokerSex;
	private String phoneNo;
	
	private String shopkeeperId;
	private String shopkeeperName;
	private String shopkeeperPhoneNo;
	private String headSculptureUrl;
	
	/**
	 * Plain flag set by callers; nothing in this class reads or changes it apart from its
	 * accessors.
	 */
	private boolean loginFlag;
	/**
	 * This field has no accessor here, so nothing outside this class can read or set it.
	 */
	private String key;
	
	private String cityId;
	private String cityName;
	private String commissionRanked;
	private String dealNum;
	private String subBrokerNum;
	private String walletSum;
	

	public String getBrokerId() {
		return brokerId;
	}
	public void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
	}
	public String getBrokerName() {
		return brokerName;
	}
	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}
	public String getBrokerSex() {
		return brokerSex;
	}
	public void setBrokerSex(String brokerSex) {
		this.brokerSex = brokerSex;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getShopkeeperId() {
		return shopkeeperId;
	}
	public void setShopkeeperId(String shopkeeperId) {
		this.shopkeeperId = shopkeeperId;
	}
	public String getShopkeeperName() {
		return shopkeeperName;
	}
	public void setShopkeeperName(String shopkeeperName) {
		this.shopkeeperName = shopkeeperName;
	}
	public String getShopkeeperPhoneNo() {
		return shopkeeperPhoneNo;
	}
	public void setShopkeeperPhoneNo(String shopkeeperPhoneNo) {
		this.shopkeeperPhoneNo = shopkeeperPhoneNo;
	}
	public String getHeadSculptureUrl() {
		return headSculptureUrl;
	}
	public void setHeadSculptureUrl(String headSculptureUrl) {
		this.headSculptureUrl = headSculptureUrl;
	}
	public boolean isLoginFlag() {
		return loginFlag;
	}
	public void setLoginFlag(boolean loginFlag) {
		this.loginFlag = loginFlag;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCommissionRanked() {
		// The literal "null" is checked too, so a value stored as the text "null" still displays
		// as "0".
		if(commissionRanked==null||"null".equals(commissionRanked)){
			return "0";
		}
		return commissionRanked;
	}
	public void setCommissionRanked(String commissionRanked) {
		this.commissionRanked = commissionRanked;
	}
	public String getDealNum() {
		if(dealNum==null || "null".equals(dealNum)){
			return "0";
		}
		return dealNum;
	}
	public void setDealNum(String dealNum) {
		this.dealNum = dealNum;
	}
	public String getSubBrokerNum() {
		if(subBrokerNum==null||"null".equals(subBrokerNum)){
			return "0";
		}
		
		return subBrokerNum;
	}
	public void setSubBrokerNum(String subBrokerNum) {
		this.subBrokerNum = subBrokerNum;
	}
	public String getWalletSum() {
		if(walletSum==null||"null".equals(walletSum)){
			return "0";
		}
		return walletSum;
	}
	public void setWalletSum(String walletSum) {
		this.walletSum = walletSum;
	}
	
	

}
