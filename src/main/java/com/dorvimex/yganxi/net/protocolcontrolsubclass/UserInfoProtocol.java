/*
 * Builds the parameter body for a ProtocolControl request from a phone number and an SMS check
 * code, written into the JSON object as "user_name" and "check_code".
 */
package com.dorvimex.yganxi.net.protocolcontrolsubclass;

import com.dorvimex.yganxi.manager.business.NetCallBack;
import com.dorvimex.yganxi.net.ProtocolControl;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoProtocol extends ProtocolControl {

	public String phone;
	public String smsStr;

	public UserInfoProtocol(NetCallBack callBack, String phone, String smsStr) {
		super(callBack);
		this.phone = phone;
		this.smsStr = smsStr;
	}

	/**
	 * With this constructor phone and smsStr stay null until set, and org.json's put removes a key
	 * when given a null value.
	 */
	public UserInfoProtocol(NetCallBack callBack) {
		super(callBack);
	}

	@Override
	public void ParamsData(JSONObject jo) {
		try {
			jo.put("user_name", phone);
			jo.put("check_code", smsStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
