package com.dorvimex.yganxi.net;

import com.dorvimex.yganxi.manager.business.NetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecNear extends ProtocolControl {

	private String longitude;
	private String  latitute;
	public ExecNear(NetCallBack callBack ,String longitude , String latitute) {
		super(callBack);
		this.longitude=longitude;
		this.latitute=latitute;
	}

	@Override
	public void ParamsData(JSONObject jo) {
		try {
			jo.put("lng1", longitude);
			jo.put("lat1", latitute);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}

}
