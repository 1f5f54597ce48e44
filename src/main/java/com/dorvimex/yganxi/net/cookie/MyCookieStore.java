package com.dorvimex.yganxi.net.cookie;

import org.apache.http.client.CookieStore;

/**
 * Holds the cookie store of the login request so later requests send the session cookies.
 */
public class MyCookieStore {
	/**
	 * Null until assigned, so callers must handle a null store before login.
	 */
	public static CookieStore cookieStore;

	public static CookieStore getCookie() {
		return cookieStore;
	}
}
