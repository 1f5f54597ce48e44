// Small stand-in replacement for the xUtils 2 library (com.lidroid.xutils), written from this app's calls.
package com.lidroid.xutils.exception;

/**
 * A failed request: an HTTP status of 300 or more, or the I/O error that stopped it.
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
