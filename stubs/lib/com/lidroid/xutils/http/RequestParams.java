// Small stand-in replacement for the xUtils 2 library (com.lidroid.xutils), written from this app's calls.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Request headers and body for HttpUtils.send.
 */
public class RequestParams {
	private final List<Header> headers = new ArrayList<Header>();
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
