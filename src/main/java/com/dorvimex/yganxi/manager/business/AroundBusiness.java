/*
 * Loads shop data from the server for three views: the shop list, one shop's details and one
 * shop's clothing price list. Each request needs a bound AroundBusinessCallBack and posts a JSON
 * body. It turns the data array of a success reply into StoreInfo or StoreClothPriceInfo objects,
 * caches the raw array in shared preferences under its own key, and then calls the matching
 * success method. The three getters read those caches back without a network call, so they return
 * whatever the last successful request stored.
 */
package com.dorvimex.yganxi.manager.business;

import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.around.StoreClothPriceInfo;
import com.dorvimex.yganxi.activities.around.StoreInfo;
import com.dorvimex.yganxi.manager.BusinessManager;
import com.dorvimex.yganxi.net.RequestService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundBusiness {
    /**
     * Single receiver for all three requests; the reply handlers read this field when the reply
     * arrives, not when the request was sent.
     */
    AroundBusinessCallBack mAroundBusinessCallBack;

    /**
     * One cache key per request kind; each is overwritten by the next successful reply of that
     * kind.
     */
    String AROUND_KEY = "StoreInfos";
    String STORE_DETAIL_KEY = "storeDetail";
    String STORE_PRICE_KEY = "storePrice";

    public void bindAroundBusinessCallBack(AroundBusinessCallBack mAroundBusinessCallBack) {
        this.mAroundBusinessCallBack = mAroundBusinessCallBack;
    }

    public static AroundBusiness getAroundBusiness_Quick() {
        return MyApp.getContext().getBusinessManager().getAroundBusiness();
    }

    // 获取店铺列表信息
    public ArrayList<StoreInfo> getStoreBeans() {
        // Reads what getStoreInfoList cached; with nothing cached, the empty string fails parsing
        // and an empty list is returned.
        String aroundStr = AppBusiness.loadInSharedPreferences(AROUND_KEY);
        ArrayList<StoreInfo> storeInfos = new ArrayList<>();
        try {

            if (aroundStr != null) {
                JSONArray ja = new JSONArray(aroundStr);
                for (int i = 0; i < ja.length(); i++) {
                    StoreInfo storeInfo = new StoreInfo(ja.getString(i));
                    storeInfos.add(storeInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeInfos;
    }

    // 获取店铺详情信息
    public ArrayList<StoreInfo> getStoreDetailBeans() {
        // Reads what getStoreDetailList cached. The key carries no shop id, so this holds the
        // details of whichever shop was fetched last.
        String storeDetailStr = AppBusiness.loadInSharedPreferences(STORE_DETAIL_KEY);
        ArrayList<StoreInfo> storeInfos = new ArrayList<>();
        try {

            if (storeDetailStr != null) {
                JSONArray ja = new JSONArray(storeDetailStr);
                for (int i = 0; i < ja.length(); i++) {
                    StoreInfo storeInfo = new StoreInfo(ja.getString(i));
                    storeInfos.add(storeInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeInfos;
    }

    /**
     * 获取店铺详情
     */
    public boolean getStoreDetailList(String shopId) {
        // Without a bound callback nothing is sent and false is returned, so the caller knows no
        // reply will come.
        if (mAroundBusinessCallBack == null) {
            return false;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("shop_id", shopId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyApp.getContext().getRequestService().request("https://www.service-host.example/CleanerShop/GetCleanerShopDetail", jo.toString(),
                new RequestService.RequestCallBack() {

                    @Override
                    public void onResponse(String body) {
                        BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(body);
                        if (BusinessManager.RESULTCODESUCCESS.equals(mResultInfo.resultCode)) {
                            ArrayList<StoreInfo> mStoreInfos = new ArrayList<StoreInfo>();
                            try {
                                // The data field is parsed as an array of stores even for one
                                // shop; a malformed element ends the loop, but stores parsed
                                // before it are still delivered.
                                JSONArray ja = new JSONArray(mResultInfo.data);
                                for (int i = 0; i < ja.length(); i++) {
                                    mStoreInfos.add(new StoreInfo(ja.getString(i)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // One key serves every shop, so this replaces the previous shop's
                            // details.
                            AppBusiness.saveInSharedPreferences(STORE_DETAIL_KEY, mResultInfo.data);
                            mAroundBusinessCallBack.getStoreDetailListSuccess(mStoreInfos);
                        } else {
                            mAroundBusinessCallBack.getStoreDetailFailed();
                        }
                    }

                    @Override
                    public void onError() {
                        mAroundBusinessCallBack.getStoreDetailFailed();
                    }
                });
        // True only means the request was issued; the result comes through the callback.
        return true;
    }

    public ArrayList<StoreClothPriceInfo> getStoreClothPriceInfos() {
        // Reads what getStorePriceList cached, again for the last shop requested, parsing each
        // element into a StoreClothPriceInfo.
        String storePriceStr = AppBusiness.loadInSharedPreferences(STORE_PRICE_KEY);
        ArrayList<StoreClothPriceInfo> storeClothPriceInfos = new ArrayList<>();
        try {

            if (storePriceStr != null) {
                JSONArray ja = new JSONArray(storePriceStr);
                for (int i = 0; i < ja.length(); i++) {
                    StoreClothPriceInfo storeClothPriceInfo = new StoreClothPriceInfo(ja.getString(i));
                    storeClothPriceInfos.add(storeClothPriceInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeClothPriceInfos;
    }

    /**
     * 获取店铺衣服价格详情
     */
    public boolean getStorePriceList(String shopId) {
        if (mAroundBusinessCallBack == null) {
            return false;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("shop_id", shopId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyApp.getContext().getRequestService().request("https://www.service-host.example/ShopGoods/GetShopGoodsInfo", jo.toString(),
                new RequestService.RequestCallBack() {

                    @Override
                    public void onResponse(String body) {
                        BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(body);
                        if (BusinessManager.RESULTCODESUCCESS.equals(mResultInfo.resultCode)) {
                            ArrayList<StoreClothPriceInfo> mStoreInfos = new ArrayList<StoreClothPriceInfo>();
                            try {
                                JSONArray ja = new JSONArray(mResultInfo.data);
                                for (int i = 0; i < ja.length(); i++) {
                                    mStoreInfos.add(new StoreClothPriceInfo(ja.getString(i)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // As with details, this shop's prices replace those of any shop
                            // fetched earlier.
                            AppBusiness.saveInSharedPreferences(STORE_PRICE_KEY, mResultInfo.data);
                            mAroundBusinessCallBack.getStorePriceListSuccess(mStoreInfos);
                        } else {
                            mAroundBusinessCallBack.getStorePriceFailed();
                        }
                    }

                    @Override
                    public void onError() {
                        mAroundBusinessCallBack.getStorePriceFailed();
                    }
                });
        return true;
    }


    /**
     * 获取群商列表
     */
    public boolean getStoreInfoList() {
        if (mAroundBusinessCallBack == null) {
            return false;
        }
        // The shop list request has no parameters, so its body is an empty JSON object.
        JSONObject jo = new JSONObject();
        MyApp.getContext().getRequestService().request("https://www.service-host.example/CleanerShop/GetCleanerShopInfo", jo.toString(),
                new RequestService.RequestCallBack() {

                    @Override
                    public void onResponse(String body) {
                        BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(body);
                        if (BusinessManager.RESULTCODESUCCESS.equals(mResultInfo.resultCode)) {
                            ArrayList<StoreInfo> mStoreInfos = new ArrayList<StoreInfo>();
                            try {
                                JSONArray ja = new JSONArray(mResultInfo.data);
                                for (int i = 0; i < ja.length(); i++) {
                                    mStoreInfos.add(new StoreInfo(ja.getString(i)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Stored under AROUND_KEY, which is the key getStoreBeans reads.
                            AppBusiness.saveInSharedPreferences(AROUND_KEY, mResultInfo.data);
                            mAroundBusinessCallBack.getStoreInfoListSuccess(mStoreInfos);
                        } else {
                            mAroundBusinessCallBack.getStoreInfoListFailed();
                        }
                    }

                    @Override
                    public void onError() {
                        mAroundBusinessCallBack.getStoreInfoListFailed();
                    }
                });
        return true;
    }

    /**
     * Success and failure pairs for the three requests. Each failure method runs both for a
     * non-success result code and for a transport error, and gets no detail about which one
     * happened.
     */
    public interface AroundBusinessCallBack {
        void getStoreInfoListSuccess(ArrayList<StoreInfo> mStoreInfos);

        void getStoreInfoListFailed();

        void getStoreDetailListSuccess(ArrayList<StoreInfo> mStoreInfos);

        void getStoreDetailFailed();

        void getStorePriceListSuccess(ArrayList<StoreClothPriceInfo> storeClothPriceInfos);

        void getStorePriceFailed();
    }
}
