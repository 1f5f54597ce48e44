/*
 * Callback for network reads: onSuccess takes the result string and may throw JSONException;
 * onError takes a message.
 */
package com.dorvimex.yganxi.manager.business;

import org.json.JSONException;

/**
 * 读取网络数据回调接口
 */
public interface NetCallBack {
	public void onSuccess(String result) throws JSONException;
	public void onError(String msg);
}
