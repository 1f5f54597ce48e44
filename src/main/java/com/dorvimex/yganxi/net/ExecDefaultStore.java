/*
 * Request protocol that adds no parameters: ParamsData leaves the object empty, so the posted body
 * is an empty JSON object.
 */
package com.dorvimex.yganxi.net;

import com.dorvimex.yganxi.manager.business.NetCallBack;

import org.json.JSONObject;

/**
 * 
 * 执行获取默认门店列表数据协议
 */

public class ExecDefaultStore extends ProtocolControl {

	

	public ExecDefaultStore(NetCallBack callBack) {

		super(callBack);

	}
	@Override
	public void ParamsData(JSONObject jo) {
		

	}

}
