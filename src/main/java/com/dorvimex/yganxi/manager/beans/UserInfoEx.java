/*
 * Holds an extended user profile parsed from JSON by BeanBase, with underscore-style keys. Id,
 * nickname, phones and email are strings, sex is a whole number and balance is a boxed Double.
 * Each field has a getter and setter.
 */
package com.dorvimex.yganxi.manager.beans;

import java.text.DecimalFormat;

public class UserInfoEx extends BeanBase {

	// 用户id
	static final public String USERID_KEY = "user_id";
	// 昵称
	static final public String NICKNAME_KEY = "nick_name";
	// 性别
	static final public String SEX_KEY = "sex";
	// 座机
	static final public String HOMEPHONE_KEY = "home_phone";
	// 手机
	static final public String MOBILE_KEY = "mobile_phone";
	// 用户余额
	static final public String USERMONEY_KEY = "user_money";
	//邮件
	static final public String EMAIL_KEY = "email";

	static DecimalFormat df = new DecimalFormat("##0.00");
	static String[] strVarName = { USERID_KEY, NICKNAME_KEY, HOMEPHONE_KEY,
			MOBILE_KEY, EMAIL_KEY };
	/**
	 * sex is read with optLong, so a missing key gives -1; what each number means is not defined
	 * in this class.
	 */
	static String[] longVarName = {SEX_KEY};
	static String[] booleanVarName = {};
	/**
	 * user_money is read with optDouble and boxed into the Double field, so a missing key gives
	 * 0.0.
	 */
	static String[] doubleVarName = { USERMONEY_KEY };

	// 构造函数 传入json 字符串
	public UserInfoEx(String jsonStr) {
		super(strVarName, longVarName, booleanVarName, doubleVarName, jsonStr);
	}

	@Override
	public void set(String key, String val) {
		if (key.equals(USERID_KEY)) {
			userId = val;
		} else if (key.equals(NICKNAME_KEY)) {
			nickName = val;
		} else if (key.equals(HOMEPHONE_KEY)) {
			homePhone = val;
		} else if (key.equals(MOBILE_KEY)) {
			mobilePhone = val;
		} else if (key.equals(EMAIL_KEY)) {
		    email = val;
		}
	}

	/**
	 * Only user_money reaches this overload, since it is the sole key in doubleVarName.
	 */
	@Override
	public void set(String key, double val) {
		if (key.equals(USERMONEY_KEY)) {
			userMoney = val;
		}
	}

	@Override
	public void set(String key, long val) {
		if (key.equals(SEX_KEY)) {
			sex = val;
		}
	}

	/**
	 * Never called, since booleanVarName is empty.
	 */
	@Override
	public void set(String key, Boolean val) {

	}
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getSex() {
        return sex;
    }

    public void setSex(long sex) {
        this.sex = sex;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * Returns null when the constructor got null or malformed JSON, because the boxed field is
     * then never set. Unboxing that null into a double throws NullPointerException.
     */
    public Double getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(Double userMoney) {
        this.userMoney = userMoney;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String userId;// 用户id
    private String nickName;// 昵称
    private long sex;// 性别
	private String homePhone;// 座机
	private String mobilePhone;// 手机
	private Double userMoney;// 用户余额
	private String email;//邮件

}
