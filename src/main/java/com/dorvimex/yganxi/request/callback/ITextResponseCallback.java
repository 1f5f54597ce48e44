/*
 * Turns the byte-based callback into a text one by decoding success and failure bodies as UTF-8
 * and passing them to String overloads that subclasses implement; start and finish stay abstract.
 */
package com.dorvimex.yganxi.request.callback;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/***
 * A callback handler for text response
 ****/
public abstract class ITextResponseCallback extends IBaseResponseCallback {

	@Override
	public void onSuccess(byte[] responseBody) {
		// If decoding fails the empty string is passed on; responseBody must not be null here,
		// since only onFailure checks for null.
		String content = "";
		try {
			content = new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		onSuccess(content);
	}

	@Override
	public void onFailure(int statusCode, Throwable throwable, Header[] headers, byte[] responseBody) {
		// A null failure body reaches the String overload as an empty string.
		String content = "";
		if (responseBody != null) {
			try {
				content = new String(responseBody, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		onFailure(statusCode, throwable, headers, content);
	}

	public abstract void onFailure(int statusCode, Throwable throwable,
			Header[] headers, String content);

	public abstract void onSuccess(String content);

	@Override
	public abstract void onStart();

	@Override
	public abstract void onFinish();

}
