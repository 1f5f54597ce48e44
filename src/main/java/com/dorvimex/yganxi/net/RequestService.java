/*
 * Android Service that makes JSON POST requests over one shared OkHttp client, each on a fresh
 * thread, and keeps session cookies across restarts in SharedPreferences. onCreate builds the
 * client, loads stored cookies and registers the instance with MyApp, so request is reachable only
 * after the service is created. request deduplicates by URL, and doPost sends the current cookies,
 * then persists any new ones. doPost reports the body or the failure to the RequestCallBack on the
 * worker thread.
 */
package com.dorvimex.yganxi.net;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Base64;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.tools.log.YGanxiLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RequestService extends Service {
    private static final String SHAREDPREFERENCES_NAME = "RequestService_Cookie";
    private static final int MAXIDLECONNECTIONS = 3;
    /**
     * Keep-alive for idle pooled connections, in milliseconds: 1000 * 30 = 30000 ms, which is 30
     * s.
     */
    private static final long TIMEOUT = 1000 *30;

    /**
     * Raw cookie strings, each sent as its own Cookie header. The field is static and doPost
     * replaces it wholesale, so a reference obtained from getCookies can go stale.
     */
    static List<String> cookies = new ArrayList<>();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient mClient;
    private Map<String, NetTask> tasks;
    String cookieStr = "";

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        MyApp.getContext().setRequestService(this);
    }

    public static List<String> getCookies() {
        return cookies;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void init() {
        loadCookie();

        mClient = new OkHttpClient();
        ConnectionPool connectionPool = new ConnectionPool(MAXIDLECONNECTIONS, TIMEOUT);
        mClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mClient.setReadTimeout(15,TimeUnit.SECONDS);
        mClient.setConnectionPool(connectionPool);

        // Synchronized map keyed by URL that holds in-flight requests; each entry lives from
        // request until the finally block in doPost.
        tasks = Collections.synchronizedMap(new HashMap<String, NetTask>());
    }

    private void loadCookie() {
        SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);

        YGanxiLogger.d("come in load cookie");
        Set<String> cookiesSet =   sp.getStringSet("cookie",null);

        if (cookiesSet != null) {
            YGanxiLogger.d("size : " + cookiesSet.size());
            for (String s : cookiesSet) {
                // Stored values are Base64, so each cookie string round-trips through saveCookie
                // unchanged.
                cookies.add(new String(Base64.decode(s, Base64.DEFAULT)));
            }
        }
    }

    public synchronized void request(final String url, final String json, final RequestCallBack mCallBack) {
        // A second call for a URL already in flight is dropped without invoking its callback. The
        // check and the put are atomic because the method is synchronized.
        if (tasks.get(url) == null) {
            NetTask t = new NetTask();
            tasks.put(url, t);
            t.init(new Runnable() {
                @Override
                public void run() {
                    doPost(url, json, mCallBack);
                }
            });
            t.netThread.start();
        }
    }

    /**
     * Cancels through the tag that doPost sets to the URL, so it affects calls made for that URL.
     */
    public void cancel(String url) {
        mClient.cancel(url);
    }

    private void doPost(final String url, final String json, final RequestCallBack mCallBack) {
        YGanxiLogger.i("POST INFO :" + json);

        RequestBody requestBody = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(requestBody).tag(url);

        for (String s : cookies) {
            builder.addHeader("Cookie", s);
        }
        builder.addHeader("Cache-Control", "no-cache");

        Request request = builder.build();

        try {
            // execute blocks this worker thread and returns for any HTTP status, so error pages
            // also reach onResponse.
            Response response = mClient.newCall(request).execute();
            List<String> cookieList =  response.headers("Set-Cookie");
            if (cookieList != null && cookieList.size() > 0) {
                // Any Set-Cookie in a response replaces all known cookies rather than merging with
                // them.
                cookies = cookieList;
                saveCookie();
            }
            String rString = response.toString();
            String bString = response.body().string();
            YGanxiLogger.i("REQUEST INFO："  + "body:" + bString + ","  + "head:" + rString);
            mCallBack.onResponse(bString);

        } catch (IOException e) {
            e.printStackTrace();
            MyApp.toastString("网络异常,请检查网络设置");
            mCallBack.onError();
        } finally {
            // Runs on every outcome, which frees the URL for the next request.
            tasks.remove(url);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 保存cookie
    private void saveCookie() {
        SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        // The set collapses duplicate cookie strings and does not keep their order.
        Set<String> cookiesSet = new HashSet<>();
        for (String s : cookies) {
            cookiesSet.add(new String(Base64.encode(s.getBytes(),Base64.DEFAULT)));
        }

        edit.putStringSet("cookie", cookiesSet);
        // commit writes to storage synchronously on the calling worker thread.
        edit.commit();
    }

    public interface RequestCallBack {
        public void onResponse(String body);
        public void onError();
    }

    private static class NetTask {
        Thread netThread;

        NetTask() {

        }


        public void init(Runnable runnable) {
            netThread = new Thread(runnable);
        }
    }

}
