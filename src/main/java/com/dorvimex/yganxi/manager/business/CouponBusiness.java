/*
 * Lists a user's coupons and redeems a coupon code against the server for the user whose JSON is
 * cached under user_key in AppBusiness preferences. Both requests reload that user just before
 * sending, so a user saved after construction is picked up. Results go to a bound
 * CouponBusinessCallBack, and neither request is sent without one. The reply handlers skip the
 * call if the field has since become null.
 */
package com.dorvimex.yganxi.manager.business;

import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.manager.BusinessManager;
import com.dorvimex.yganxi.manager.beans.CouponInfo;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.net.RequestService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponBusiness {
    /**
     * Preferences key of the cached user JSON that this class reads.
     */
    public static final String user_key = "user_key";
    public static final String userid_key = "userid_key";
    CouponBusinessCallBack mCouponBusinessCallBack;

    UserInfo mUserInfo;

    /**
     * Last list fetched by getCouponList; each success replaces it with a new list rather than
     * appending to it.
     */
    ArrayList<CouponInfo> mCouponInfos = new ArrayList<>();

    public CouponBusiness() {
        mUserInfo = new UserInfo(AppBusiness.loadInSharedPreferences(user_key));
    }

    public void bindCouponBusinessCallBack(CouponBusinessCallBack mCouponBusinessCallBack) {
        this.mCouponBusinessCallBack = mCouponBusinessCallBack;
    }

    public static CouponBusiness getCouponBusiness_Quick() {
        return MyApp.getContext().getBusinessManager().getCouponBusiness();
    }


    public void getCouponList() {
        if (mCouponBusinessCallBack == null) {
            return;
        }
        JSONObject jo = new JSONObject();
        // Reloaded on every call so the id sent is the one currently saved, not the one read at
        // construction.
        mUserInfo = new UserInfo(AppBusiness.loadInSharedPreferences(user_key));
        try {
            jo.put("user_id", mUserInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApp.getContext().getRequestService()
                .request("https://www.service-host.example/UserBonus/GetUserBonusInfo",
                        jo.toString(), new RequestService.RequestCallBack() {

                            @Override
                            public void onResponse(String body) {
                                BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(body);
                                if (resultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
                                    // A fresh list is assigned before parsing, so after a parse
                                    // error the field holds only the entries read before it.
                                    mCouponInfos = new ArrayList<CouponInfo>();
                                    try {
                                        JSONArray ja = new JSONArray(resultInfo.data);
                                        for (int i = 0; i < ja.length(); i++) {
                                            mCouponInfos.add(new CouponInfo(ja.getString(i)));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (mCouponBusinessCallBack != null) {
                                        mCouponBusinessCallBack.getCouponListSuccess(mCouponInfos);
                                    }
                                } else {
                                    if (mCouponBusinessCallBack != null) {
                                        mCouponBusinessCallBack.getCouponListFailed();
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                if (mCouponBusinessCallBack != null) {
                                    mCouponBusinessCallBack.getCouponListFailed();
            }
        }
                });

    }

    public void addCoupon(String couponSN) {
        if (mCouponBusinessCallBack == null) {
            return;
        }
        JSONObject jo = new JSONObject();
        mUserInfo = new UserInfo(AppBusiness.loadInSharedPreferences(user_key));
        try {
            jo.put("user_id", mUserInfo.getUserId());
            // bonus_sn carries the coupon code passed in.
            jo.put("bonus_sn", couponSN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApp.getContext().getRequestService()
                .request("https://www.service-host.example/UserBonus/InsertUserBonus", jo.toString(), new RequestService.RequestCallBack() {

                    @Override
                    public void onResponse(String body) {

                        BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(body);
                        if (resultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
                            try {
                                JSONObject jo = new JSONObject(resultInfo.data);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            if (mCouponBusinessCallBack != null) {
                                // The success callback gets the server's message text, not the
                                // parsed data.
                                mCouponBusinessCallBack.addCouponSuccess(resultInfo.message);
                            }
                        } else {
                            if (mCouponBusinessCallBack != null) {
                                // On a rejected code the failure callback runs first, then the
                                // server's message is shown as a toast. The toast is skipped when
                                // no callback is bound.
                                mCouponBusinessCallBack.addCouponFailed();
                                MyApp.toastString(resultInfo.message);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        if (mCouponBusinessCallBack != null) {
                            mCouponBusinessCallBack.addCouponFailed();
                        }
        }
                });

    }

    /**
     * Results of getCouponList and addCoupon; the failure methods carry no reason.
     */
    public interface CouponBusinessCallBack {

        void getCouponListSuccess(ArrayList<CouponInfo> couponinfos);

        void getCouponListFailed();

        void addCouponSuccess(String resultstr);

        void addCouponFailed();
    }
}
