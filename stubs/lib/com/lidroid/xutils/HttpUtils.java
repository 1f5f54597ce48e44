// Small stand-in replacement for the xUtils 2 library (com.lidroid.xutils), written from this app's calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

import java.net.ProxySelector;

/**
 * Sends one request per send() on a background thread; the callback methods run on the main thread.
 */
public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final DefaultHttpClient httpClient = new DefaultHttpClient();

	public HttpUtils() {
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
				httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		if (cookieStore != null) {
			httpClient.setCookieStore(cookieStore);
		}
		return this;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		final HttpRequestBase request;
		if (method == HttpRequest.HttpMethod.POST) {
			HttpPost post = new HttpPost(url);
			if (params != null && params.getBodyEntity() != null) {
				post.setEntity(params.getBodyEntity());
			}
			request = post;
		} else {
			request = new HttpGet(url);
		}
		if (params != null) {
			for (Header header : params.getHeaders()) {
				request.setHeader(header);
			}
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = httpClient.execute(request);
					int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					final String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
					if (status >= 300) {
						deliverFailure(callBack, new HttpException(response.getStatusLine().toString()), body);
						return;
					}
					final long length = body.length();
					MAIN.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							// onLoading is called only once here, after the whole body has been
							// read, with its length in characters as both total and current,
							// whereas xUtils reports progress while the transfer runs.
							callBack.onLoading(length, length, false);
							callBack.onSuccess((ResponseInfo<T>) new ResponseInfo<String>(body));
						}
					});
				} catch (Exception e) {
					deliverFailure(callBack, new HttpException(e), e.getMessage());
				}
			}
		}).start();
		// The handler returned is empty and cannot cancel the request, unlike the one xUtils
		// returns.
		return new HttpHandler<T>();
	}

	private static void deliverFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
