/*
 * Lifecycle hooks for a request: start, finish, and either success with the raw body or failure
 * with status code, error, headers and body.
 */
package com.dorvimex.yganxi.request.callback;

import org.apache.http.Header;

public abstract class IBaseResponseCallback {

	public abstract void onStart();

    public abstract void onFinish();

    public abstract void onSuccess(byte[] responseBody);

    public abstract void onFailure(int statusCode, Throwable throwable, Header[] headers, byte[] responseBody);

}
