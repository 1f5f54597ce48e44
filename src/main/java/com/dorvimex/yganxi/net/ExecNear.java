/*
 * Request protocol carrying a coordinate pair: the constructor stores longitude and latitude, and
 * ParamsData writes them into the outgoing JSON body.
 */
package com.dorvimex.yganxi.net;

import com.dorvimex.yganxi.manager.business.NetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ExecNear extends ProtocolControl {

	private String longitude;
	private String  latitude;
	public ExecNear(NetCallBack callBack ,String longitude , String latitude) {
		super(callBack);
		this.longitude=longitude;
		this.latitude=latitude;
	}

	@Override
	public void ParamsData(JSONObject jo) {
		try {
			// The coordinates go out as strings under the keys lng1 and lat1, exactly as they were
			// passed in.
			jo.put("lng1", longitude);
			jo.put("lat1", latitude);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}

}
