// Small stand-in replacement for the xUtils 2 library (com.lidroid.xutils), written from this app's calls.
package com.lidroid.xutils.http;

/**
 * Returned by HttpUtils.send; the app never uses it.
 */
public class HttpHandler<T> {
}
