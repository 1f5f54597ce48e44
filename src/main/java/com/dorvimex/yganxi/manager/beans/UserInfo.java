/*
 * Holds a user's account record parsed from JSON by BeanBase. Identity and contact values are
 * strings, the pay-point count is a whole number, and balance and frozen amount are doubles.
 * getUserMoneyStr formats the balance for display.
 */
package com.dorvimex.yganxi.manager.beans;

import java.text.DecimalFormat;

public class UserInfo extends BeanBase {

	// 用户id
	static final public String USERID_KEY = "userid";
	// 用户名
	static final public String USERNAME_KEY = "username";
	// 用户昵称
	static final public String NICKNAME_KEY = "nickname";
	// 注册时间
	static final public String REGTIME_KEY = "regtime";
	// 座机
	static final public String HOMEPHONE_KEY = "homephone";
	// 推荐人ID
	static final public String REFERRER_KEY = "referrer";
	// 用户余额
	static final public String USERMONEY_KEY = "usermoney";
	// 冻结金额
	static final public String FROZENMONEY_KEY = "frozenmoney";
	// 积分点
	static final public String PAYPOINTS_KEY = "paypoints";
	// 邮箱
	static final public String EMAIL_KEY = "email";

	/**
	 * Shared by every instance. The pattern gives at least one integer digit and exactly two
	 * decimals, with no grouping: 1234.5 formats as 1234.50, and 0 as 0.00.
	 */
	static DecimalFormat df = new DecimalFormat("##0.00");
	static String[] strVarName = { USERID_KEY, USERNAME_KEY, NICKNAME_KEY,
			REGTIME_KEY, HOMEPHONE_KEY, REFERRER_KEY };
	/**
	 * paypoints is read with optLong, so a missing key leaves -1 rather than 0.
	 */
	static String[] longVarName = { PAYPOINTS_KEY };
	static String[] booleanVarName = {};
	/**
	 * Both amounts are read with optDouble; a missing key gives 0, so an absent balance looks the
	 * same as a zero balance.
	 */
	static String[] doubleVarName = { USERMONEY_KEY, FROZENMONEY_KEY };

	// 构造函数 传入json 字符串
	public UserInfo(String jsonStr) {
		super(strVarName, longVarName, booleanVarName, doubleVarName, jsonStr);
	}

	@Override
	public void set(String key, String val) {
		// regtime is stored as the raw string from the server, not parsed into a date.
		if (key.equals(USERID_KEY)) {
			userId = val;
		} else if (key.equals(USERNAME_KEY)) {
			userName = val;
		} else if (key.equals(NICKNAME_KEY)) {
			nickName = val;
		} else if (key.equals(REGTIME_KEY)) {
			regTime = val;
		} else if (key.equals(HOMEPHONE_KEY)) {
			homePhone = val;
		} else if (key.equals(REFERRER_KEY)) {
			referrer = val;
		}
	}

	@Override
	public void set(String key, long val) {
		if (key.equals(PAYPOINTS_KEY)) {
			payPoints = val;
		}
	}

	@Override
	public void set(String key, Boolean val) {

	}

	@Override
	public void set(String key, double val) {
		if (key.equals(USERMONEY_KEY)) {
			userMoney = val;
		} else if (key.equals(FROZENMONEY_KEY)) {
			frozenMoney = val;
		}
	}

	private String userId;// 用户id
	private String userName;// 用户名
	private String nickName;// 用户昵称
	private String homePhone;// 座机
	private String referrer;// 推荐人ID
	private String regTime;// 注册时间
	private double frozenMoney;// 冻结金额
	private double userMoney;// 用户余额
	private long payPoints;// 积分点

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public double getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(double userMoney) {
		this.userMoney = userMoney;
	}

	public double getFrozenMoney() {
		return frozenMoney;
	}

	public void setFrozenMoney(double frozenMoney) {
		this.frozenMoney = frozenMoney;
	}

	public long getPayPoints() {
		return payPoints;
	}

	public void setPayPoints(long payPoints) {
		this.payPoints = payPoints;
	}

	/**
	 * Puts the yuan sign before the two-decimal balance: 12.5 gives ￥12.50. A DecimalFormat built
	 * from a pattern uses the default locale's symbols, so the decimal separator can be a comma,
	 * as in a German locale.
	 */
	public String getUserMoneyStr() {
		return "￥" + df.format(userMoney);
	}

}
