/*
 * Holds one process-wide manager that owns one instance of each business helper and hands them out
 * through getters. The helpers are created eagerly when the manager is built, and the ads and
 * around helpers can also be replaced. Only getInstance with an Application context creates the
 * manager; after that, every context gets the same object. ResultInfo parses each server reply
 * envelope. For either need-login code, it hides the loading indicator, logs the user out and
 * opens the login screen on the running activity.
 */
package com.dorvimex.yganxi.manager;

import android.app.Application;
import android.content.Context;

import com.dorvimex.yganxi.activities.main.LoginActivity;
import com.dorvimex.yganxi.manager.business.AdsBusiness;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.AroundBusiness;
import com.dorvimex.yganxi.manager.business.CouponBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;
import com.dorvimex.yganxi.manager.business.LoginBusiness;
import com.dorvimex.yganxi.manager.business.MultimediaBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessManager {

    // 保存实例
    private static BusinessManager mBusinessManager;

    private AppBusiness mAppBusiness = new AppBusiness();

    public AppBusiness getAppBusiness() {
        return mAppBusiness;
    }

    private CryCleanBusiness mCryCleanBusiness = new CryCleanBusiness();

    public CryCleanBusiness getCryCleanBusiness() {
        return mCryCleanBusiness;
    }

    private LoginBusiness mLoginBusiness = new LoginBusiness();

    public LoginBusiness getLoginBusiness() {
        return mLoginBusiness;
    }

    private MultimediaBusiness mMultimediaBusiness = new MultimediaBusiness();

    public MultimediaBusiness getMultimediaBusiness() {
        return mMultimediaBusiness;
    }

    private UserBusiness mUserBusiness = new UserBusiness();

    public UserBusiness getUserBusiness() {
        return mUserBusiness;
    }

    private CouponBusiness mCouponBusiness = new CouponBusiness();

    public CouponBusiness getCouponBusiness() {
        return mCouponBusiness;
    }

    private AdsBusiness mAdsBusiness = new AdsBusiness();

    public AdsBusiness getAdsBusiness() {
        return mAdsBusiness;
    }

    /**
     * Every later getAdsBusiness caller sees the replacement, because all callers share this one
     * manager.
     */
    public void setAdsBusiness(AdsBusiness mAdsBusiness) {
        this.mAdsBusiness = mAdsBusiness;
    }

    private AroundBusiness mAroundBusiness = new AroundBusiness();

    public AroundBusiness getAroundBusiness() {
        return mAroundBusiness;
    }

    public void setAroundBusiness(AroundBusiness mAroundBusiness) {
        this.mAroundBusiness = mAroundBusiness;
    }

    // 成功
    public static final String RESULTCODESUCCESS = "1000";
    /**
     * Either of these two codes in a reply's Result field triggers the forced logout in
     * ResultInfo.
     */
    public static final String RESULTCODENEEDLOGIN = "1009";
    public static final String RESULTCODENEEDLOGIN1 = "1002";

    /**
     * 返回信息结构定义
     */
    public static class ResultInfo {

        /**
         * Parses the server's reply envelope; on a JSON parse failure the fields keep their
         * defaults, so resultCode stays "-1" and no login handling runs.
         */
        public ResultInfo(String jsonObject) {
            try {
                JSONObject jo = new JSONObject(jsonObject);
                // If the JSON parses but has no Result key, resultCode becomes the empty string,
                // not "-1". A comparison against RESULTCODESUCCESS still fails in both cases.
                resultCode = jo.optString("Result", "");
                message = jo.optString("Message", "");
                // A missing Data or NotLigerUIFriendlySerialize key comes back as the empty
                // string, not null.
                data = jo.optString("Data");
                notLigerUIFriendlySerialize = jo.optString("NotLigerUIFriendlySerialize");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs for every ResultInfo that is built, so constructing one has side effects. For
            // example, {"Result":"1002"} ends with the user logged out and the login screen shown.
            if (RESULTCODENEEDLOGIN.equals(resultCode) || RESULTCODENEEDLOGIN1.equals(resultCode)) {
                AppBusiness.hideLoding(true);
                UserBusiness.getUserBusiness_Quick().logout();
                LoginActivity.Login(AppBusiness.getAppBusiness_Quick().getRunningActivity());
            }
        }

        /**
         * Field initializers run before the constructor body, so this default is already in place
         * when parsing starts.
         */
        public String resultCode = "-1";
        public String message;
        public String data;
        public String notLigerUIFriendlySerialize;
    }

    // 单例,私有构造方法
    private BusinessManager() {
    }

    public static BusinessManager getInstance(Context context) {
        // Only an Application context may create the manager; any other context just reads the
        // existing one.
        if (context instanceof Application) {
            if (null == mBusinessManager) {
                mBusinessManager = new BusinessManager();
            }
            return mBusinessManager;
        } else {
            if (null != mBusinessManager) {
                return mBusinessManager;
            }

            // Reached when a non-Application context asks before the manager exists; this method
            // does nothing, so the caller gets null.
            appStateError();
            return null;
        }
    }

    private static void appStateError() {

    }

}
