/*
 * Holds app-wide UI state and helpers: the current activity, a stack of back actions, a counted
 * loading dialog, a preferences-backed string cache and a 180-second countdown. showLoding builds
 * its dialog on the running activity, so setRunningActivity must be called first. The other
 * business classes use saveInSharedPreferences and loadInSharedPreferences as their cache.
 */
package com.dorvimex.yganxi.manager.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dorvimex.yganxi.MyApp;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBusiness {
    /**
     * Number of outstanding showLoding calls; the single dialog stays up until this falls back to
     * zero.
     */
    static int loadingNum = 0;

    // 所有执行过Runnable的返回都压到堆栈中，如果点击左上角返回，则往堆栈上弹 弹出就会行栈顶上执行
    Stack<Runnable> backStack = new Stack<Runnable>();

    // 当前活动的Activity
    Activity runningActivity;

    public Activity getRunningActivity() {
        return runningActivity;
    }

    public void setRunningActivity(Activity runningActivity) {
        this.runningActivity = runningActivity;
    }

    public void pushBackRunnable(Runnable r) {
        backStack.push(r);
    }

    public int getBackStackSize() {
        return backStack.size();
    }

    public Runnable popBackRunnable() {
        return backStack.size() == 0 ? null : backStack.pop();
    }

    public void cleanBackRunnable() {
        backStack.clear();
    }

    /**
     * Pops the newest back action and runs it on a new background thread, not the UI thread; an
     * empty stack does nothing.
     */
    public void runBack() {
        Runnable backRunnable = popBackRunnable();
        if (backRunnable != null) {
            new Thread(backRunnable).start();
        }
    }

    static ProgressDialog proDialog;

    public static final String sharedPreferencesName = "AppBusiness";

    public static AppBusiness getAppBusiness_Quick() {
        return MyApp.getContext().getBusinessManager().getAppBusiness();
    }

    public void getAppConfig() {

    }

    public static void showLoding() {
        loadingNum++;
        // A call while the dialog is showing only raises the count, so nested loads share one
        // dialog.
        if (proDialog == null || !proDialog.isShowing()) {
            proDialog = ProgressDialog.show(getAppBusiness_Quick().getRunningActivity(), null, "处理中，请稍后。。。");
            proDialog.show();
        }
    }

    public static void hideLoding(boolean isOver) {
        if (proDialog == null)
            return;
        // True closes the dialog at once and drops every pending call. Example: two showLoding
        // calls give a count of 2; hideLoding(false) lowers it to 1 and keeps the dialog, and a
        // second call lowers it to 0 and dismisses it.
        if (isOver) {
            if(loadingNum!=0){
                loadingNum = 0;
                proDialog.dismiss();
            }
        } else {
            loadingNum--;
            if (proDialog.isShowing() && loadingNum == 0) {
                proDialog.dismiss();
            }
        }
    }


    public static void saveInSharedPreferences(String key, String value) {
        SharedPreferences w = MyApp.getContext().getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = w.edit();
        ed.putString(key, value);
        // commit writes synchronously, so the value is stored before the caller continues.
        ed.commit();
    }

    public static String loadInSharedPreferences(String key) {
        SharedPreferences ss = MyApp.getContext().getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        // An absent key yields an empty string, not null.
        return ss.getString(key, "");
    }


    class AppConfig {
        String callNumber;
        String mainImageUrl;
        int versionNow;
        String[] priceOneTextList;
        String[] priceTextList;

        AppConfig(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                callNumber = jo.optString("callNumber", "");
                // The JSON key is mainImgUrl while the field is mainImageUrl; missing keys leave
                // empty strings or 0.
                mainImageUrl = jo.optString("mainImgUrl", "");
                versionNow = jo.optInt("versionNow", 0);

                JSONArray japtl = jo.optJSONArray("priceTextList");
                if (japtl != null) {
                    priceTextList = new String[japtl.length()];
                    for (int i = 0; i < japtl.length(); i++) {
                        priceTextList[i] = japtl.getString(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created when the class is first initialised and tied to that thread's Looper, which must
     * exist.
     */
    static Handler mHandler = new Handler();

    private static int timeBalance = 0;

    public static void startCountDown() {
        // Each tick lowers the value by one after a second and reposts itself while it stays above
        // zero, so it reaches 0 about 180 seconds later. A second call while a count runs starts
        // another chain, and both lower the same value.
        timeBalance = 180;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeBalance--;
                if (timeBalance > 0) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public static int getTimeBalance() {
        return timeBalance;
    }

}
