/*
 * Parameterless request protocol: ParamsData adds nothing, so the posted JSON body is an empty
 * object.
 */
package com.dorvimex.yganxi.net;

import com.dorvimex.yganxi.manager.business.NetCallBack;

import org.json.JSONObject;

public class ExecHot extends ProtocolControl {

	
	public ExecHot(NetCallBack callBack) {
		super(callBack);
	}

	@Override
	public void ParamsData(JSONObject jo) {
		
	}

}
