/*
 * Request protocol whose ParamsData adds nothing, so PostRequest sends an empty JSON object as the
 * body.
 */
package com.dorvimex.yganxi.net;

import com.dorvimex.yganxi.manager.business.NetCallBack;

import org.json.JSONObject;

/**
 * 执行获取网周边数据协议
 */
public class ExecAroundProtocol extends ProtocolControl {

	
	public ExecAroundProtocol(NetCallBack callBack) {
		super(callBack);
	}

	@Override
	public void ParamsData(JSONObject jo) {
		
	}

}
