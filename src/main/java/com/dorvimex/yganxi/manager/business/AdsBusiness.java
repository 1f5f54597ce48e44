/*
 * Fetches banner ads from the server and caches the last successful reply as a JSON string in
 * shared preferences, so getAdsBeans can rebuild the list without a request. A caller binds an
 * AdsBusinessCallBack first, because getAdsInfo sends nothing without one. The reply handler
 * reports through whichever callback is bound when the reply arrives.
 */
package com.dorvimex.yganxi.manager.business;

import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.manager.BusinessManager;
import com.dorvimex.yganxi.manager.beans.AdsBean;
import com.dorvimex.yganxi.net.RequestService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsBusiness {

    /**
     * One of these runs for each answered request: success on the success result code, failure on
     * any other code or a transport error.
     */
    public interface AdsBusinessCallBack {
        void getAdsInfoSuccess(ArrayList<AdsBean> adsBeans);

        void getAdsInfoFailed();
    }

    AdsBusinessCallBack mAdsBusinessCallBack;

    /**
     * Preferences key under which the raw ads JSON array is cached.
     */
    String ADS_KEY = "ads";

    public void bindAdsBusinessCallBack(AdsBusinessCallBack mAdsBusinessCallBack) {
        this.mAdsBusinessCallBack = mAdsBusinessCallBack;
    }

    public static AdsBusiness getAdsBusiness_Quick() {
        return MyApp.getContext().getBusinessManager().getAdsBusiness();
    }

    public ArrayList<AdsBean> getAdsBeans() {
        // A missing key comes back as an empty string, which fails JSON parsing and leaves the
        // returned list empty.
        String adsStr = AppBusiness.loadInSharedPreferences(ADS_KEY);
        ArrayList<AdsBean> mAdsBeans = new ArrayList<>();
        try {
            if (adsStr != null) {
                JSONArray ja = new JSONArray(adsStr);
                for (int i = 0; i < ja.length(); i++) {
                    AdsBean ads = new AdsBean(ja.getString(i));
                    // Cached entries without an image URL are dropped here; the list passed to
                    // getAdsInfoSuccess is not filtered this way.
                    if (ads.getImageurl() != null && !ads.getImageurl().equals("")) {
                        mAdsBeans.add(ads);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed element ends the loop, but entries parsed before it are still returned.
            e.printStackTrace();
        }
        return mAdsBeans;
    }

    public boolean getAdsInfo() {
        if (mAdsBusinessCallBack == null) {
            return false;
        }
        // The banner request has no parameters, so its body is an empty JSON object.
        JSONObject jo = new JSONObject();
        MyApp.getContext().getRequestService().request("https://www.service-host.example/Gx_ad/GetBanner", jo.toString(),
                new RequestService.RequestCallBack() {

                    @Override
                    public void onResponse(String body) {
                        BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(body);
                        if (BusinessManager.RESULTCODESUCCESS.equals(mResultInfo.resultCode)) {
                            ArrayList<AdsBean> mAdsBeans = new ArrayList<AdsBean>();
                            try {
                                JSONArray ja = new JSONArray(mResultInfo.data);
                                for (int i = 0; i < ja.length(); i++) {
                                    mAdsBeans.add(new AdsBean(ja.getString(i)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The raw data is cached even if parsing stopped part way, and before
                            // the callback runs, so getAdsBeans already sees it inside
                            // getAdsInfoSuccess.
                            AppBusiness.saveInSharedPreferences(ADS_KEY, mResultInfo.data);
                            mAdsBusinessCallBack.getAdsInfoSuccess(mAdsBeans);
                        } else {
                            mAdsBusinessCallBack.getAdsInfoFailed();
                        }
                    }

                    @Override
                    public void onError() {
                        mAdsBusinessCallBack.getAdsInfoFailed();
                    }
                });
        // True only means the request was issued; the ads arrive through the callback.
        return true;
    }

}
