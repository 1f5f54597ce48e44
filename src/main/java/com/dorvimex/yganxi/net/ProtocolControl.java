/*
 * Base class for request protocols: a subclass fills the JSON body in ParamsData, then PostRequest
 * or PostRequestAddAddresss serialises it and posts it through the RequestService registered with
 * MyApp. The reply arrives on RequestService's worker thread. PostRequest hands it to a Handler as
 * message what=1, with the body as obj. PostRequestAddAddresss passes it straight to the
 * NetCallBack through execProtocol, still on that worker thread.
 */
package com.dorvimex.yganxi.net;

import android.os.Handler;
import android.os.Message;

import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.manager.business.NetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议控制
 */
public abstract class ProtocolControl {
NetCallBack callBack;
	
	
	public ProtocolControl(NetCallBack callBack) {
		this.callBack = callBack;
		
	}
	
	/* ParamsData构造出json数据  execProtocol解析数据 */
	public void execProtocol(final String jsonObject){		
		try {
			callBack.onSuccess(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void PostRequest(String Url,final Handler handler){
		final JSONObject jo = new JSONObject();
		ParamsData(jo);
		RequestService requestService = MyApp.getContext().getRequestService();
		requestService.request(Url, jo.toString(),
				new RequestService.RequestCallBack() {

					@Override
					public void onResponse(final String body) {
						Message msg=Message.obtain();
						msg.what=1;
						msg.obj=body;
						// The Handler moves the body onto its own looper's thread; no message is
						// sent when the request fails.
						handler.sendMessage(msg);
					}

					@Override
					public void onError() {

					}
				});
	}
	
	
	public void PostRequestAddAddresss(String Url){
		final JSONObject jo = new JSONObject();
		ParamsData(jo);
		RequestService requestService = MyApp.getContext().getRequestService();
		requestService.request(Url, jo.toString(),
				new RequestService.RequestCallBack() {

					@Override
					public void onResponse(final String body) {
						Message msg=Message.obtain();
						msg.what=1;
						msg.obj=body;
							execProtocol(body);
					}

					@Override
					public void onError() {

					}
				});
	}
	public abstract void ParamsData(JSONObject jo);

}
