// Small stand-in replacement for the xUtils 2 library (com.lidroid.xutils), written from this app's calls.
package com.lidroid.xutils.http;

/**
 * A successful response; result is the body decoded as UTF-8.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
