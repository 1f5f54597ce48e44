/*
 * Keeps the client-side state for orders and passes server results to listener interfaces. Each
 * request method builds a JSON body and sends it, usually through the app's RequestService; the
 * order list instead uses an xUtils HttpUtils POST. It parses the reply with
 * BusinessManager.ResultInfo and reports to whichever of the three callback fields is bound.
 * Fetched orders are cached in two lists, in progress and finished, so getOrderInfos(false) can
 * replay them without a request. A one-key order draft is created lazily and filled by the caller,
 * then submitted by placeOneKeyOrder; on success it moves into the in-progress list and the draft
 * is cleared. Each callback type has a single slot, so binding a new listener replaces the
 * previous one.
 */
package com.dorvimex.yganxi.manager.business;

import android.text.format.Time;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.main.LoginActivity;
import com.dorvimex.yganxi.manager.BusinessManager;
import com.dorvimex.yganxi.manager.beans.AddressInfo;
import com.dorvimex.yganxi.manager.beans.CategoryInfo;
import com.dorvimex.yganxi.manager.beans.Goods;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.net.InterfaceList;
import com.dorvimex.yganxi.net.RequestService;
import com.dorvimex.yganxi.net.cookie.MyCookieStore;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CryCleanBusiness {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Both lists are replaced by new ArrayList objects on each successful getOrderList, so a list
     * handed to a callback earlier keeps its old contents. They start empty and are never set to
     * null, so the cached replay in getOrderInfos always passes non-null lists.
     */
    ArrayList<OrderInfo> ordersInprogress = new ArrayList<OrderInfo>();
    ArrayList<OrderInfo> ordersSuccess = new ArrayList<OrderInfo>();
    PayCallBack mPayCallBack;
    LogisticsCallBack mLogisticsCallBack;
    CryCleanCallBack mCryCleanCallBack;
    /**
     * Only stored and returned by its getter and setter; no other method in this class reads it.
     */
    OrderInfo payOrderInfo;
    /**
     * Replaced by a fresh list on each successful category or goods response, before parsing
     * starts.
     */
    ArrayList<CategoryInfo> mCategoryInfos;
    ArrayList<Goods> mGoods;
    OrderInfo detailOrderInfo;
    /**
     * Draft for placeOneKeyOrder: created on demand by getOneKeyOrder and set back to null after a
     * successful placement.
     */
    OrderInfoPrepare oneKeyOrder;

    /**
     * The three bindCallBack overloads are chosen at compile time by the argument's static type,
     * and each fills its own field.
     */
    public void bindCallBack(PayCallBack mPayCallBack) {
        this.mPayCallBack = mPayCallBack;
    }

    public void bindCallBack(LogisticsCallBack mLogisticsCallBack) {
        this.mLogisticsCallBack = mLogisticsCallBack;
    }


    public void bindCallBack(CryCleanCallBack mCryCleanCallBack) {
        this.mCryCleanCallBack = mCryCleanCallBack;
    }

    /**
     * Static shortcuts that reach the single instance held by the application's BusinessManager.
     */
    public static CryCleanBusiness getCryCleanBusiness_Quick() {
        return MyApp.getContext().getBusinessManager().getCryCleanBusiness();
    }

    public static OrderInfoPrepare getOneKeyOrder_Quick() {
        return MyApp.getContext().getBusinessManager().getCryCleanBusiness().getOneKeyOrder();
    }

    /**
     * Created with an empty JSON string on first use. Later calls return the same draft until
     * placeOneKeyOrder succeeds and clears it.
     */
    public OrderInfoPrepare getOneKeyOrder() {
        if (oneKeyOrder == null) {
            oneKeyOrder = new OrderInfoPrepare("");
        }
        return oneKeyOrder;
    }

    public static  final  String testData = "{\"order_id\": 373,\"order_sn\": \"2014101149967\",\"user_id\": 810,\"order_status\": 12,\"address_id\": 0,\"best_time\": \"\",\"postscript\": \"易干洗易干洗\",\"pay_id\": 1,\"pay_name\": \"支付宝\", \"pay_status\": 2,\"goods_amount\": 1.00,\"money_paid\": 1.00,\"surplus\": 0.00,\"integral\": 0,\"integral_money\": 0.00,\"bonus_id\": 0,\"bonus\": 0.00,\"order_amount\": 10.00,\"consignee\": \"张三\",\"mobile\": \"13800000000\",\"address\": \"某市 某区 示例路1号\",\"pay_time\": \"2014-10-11T14:11:55\",\"add_time\": \"2014-10-11T14:09:40\", \"confirm_time\": \"2014-10-11T17:29:20\"}";

    /**
     *  立即下单
     */
    public void placeOneKeyOrder() {
        // Reads oneKeyOrder directly, not through getOneKeyOrder. The draft must already exist,
        // with its time, hours text and address set, because getOrderStr runs before the request
        // is sent.
        MyApp.getContext()
                .getRequestService()
                .request(InterfaceList.INTERFACE_INSERTUSERORDER,
                        oneKeyOrder.getOrderStr(),
                        new RequestService.RequestCallBack() {


                            @Override
                            public void onResponse(String body) {
                                BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(body);

                                // On success the submitted draft object itself joins the
                                // in-progress cache. The field is then cleared, so the next
                                // getOneKeyOrder starts a new draft.
                                if (resultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
                                    ordersInprogress.add(oneKeyOrder);
                                    oneKeyOrder = null;
                                    if (mCryCleanCallBack != null) {
                                        mCryCleanCallBack.placeOneKeyOrderSuccess();
                                    }
                                }
                                else {
                                    if (mCryCleanCallBack != null) {
                                        mCryCleanCallBack.placeOneKeyOrderFailed();
                                    }
                                }
                            }

                            @Override
                            public void onError() {

                                if (mCryCleanCallBack != null) {
                                    mCryCleanCallBack.placeOneKeyOrderFailed();
                                }
                            }
                        });

    }

    /**
     * Fetches all of the current user's orders and splits them into the two caches. Results reach
     * the CryCleanCallBack.
     */
    private void getOrderList() {

        // With no logged-in user nothing is sent: the failure callback fires and the login screen
        // is opened from the running activity.
        if (UserBusiness.getmUserInfo_Quick() == null) {
            if (mCryCleanCallBack != null) {
                mCryCleanCallBack.getOrderInfoFailed();
            }
            LoginActivity.Login(AppBusiness.getAppBusiness_Quick().getRunningActivity());
            return;
        }

        HttpUtils http = new HttpUtils();
        JSONObject jo = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            // The id sent is read from CacheHelper under the key "UserId", not from the user
            // object checked above.
            jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(),"UserId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the app-wide cookie store, so cookies kept there go with this request and any new
        // ones are stored for other requests.
        http.configCookieStore(MyCookieStore.cookieStore);
        params.addHeader("Content-Type", "application/json");           //注意要加上这句话
        try {
            // The JSON is sent as a UTF-8 string entity; the header above marks the body as JSON.
            params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.POST,
                "https://www.laundry.example/OrderInfo/GetUserOrdersInfo",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (mCryCleanCallBack != null) {
                            mCryCleanCallBack.getOrderInfoFailed();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonString = responseInfo.result;
                        BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(jsonString);

                        if (resultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
                            // New lists are made before parsing. A JSON error partway through
                            // leaves the caches holding only the orders parsed so far, and those
                            // are still reported below.
                            ordersInprogress = new ArrayList<OrderInfo>();
                            ordersSuccess = new ArrayList<OrderInfo>();

                            try {
                                JSONArray ja = new JSONArray(resultInfo.data);
                                // Walks the array from the end and inserts each kept order at
                                // index 0, which keeps the server's order. Example: [A, B, C] is
                                // visited C, B, A and ends as [A, B, C] within each list. Orders
                                // with status 4 are dropped, and isOver picks the list.
                                for (int i = ja.length() - 1; i >= 0; i--) {
                                    OrderInfo mOrderinfo = new OrderInfo(ja.getString(i));
                                    if (mOrderinfo.getOrderStatus() != 4) {
                                        if (mOrderinfo.isOver()) {
                                            ordersSuccess.add(0, mOrderinfo);
                                        } else {
                                            ordersInprogress.add(0, mOrderinfo);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The in-progress list is always reported before the finished list.
                            if (mCryCleanCallBack != null) {
                                mCryCleanCallBack.orderInfo_Inprogress(ordersInprogress);
                                mCryCleanCallBack.orderInfo_Success(ordersSuccess);
                            }
                        }

                    }
                });
    }

    /**
     * Requests the status log for one order, identified by user id and order id. The result is
     * delivered only to the LogisticsCallBack.
     */
    public void getLogisticsInfo(OrderInfo orderInfo) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id", UserBusiness.getUserBusiness_Quick().getUserId());
            jo.put("order_id", orderInfo.getOrderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyApp.getContext()
                .getRequestService()
                .request("https://www.laundry.example/StatusLog/GetOrderWashInfo",
                        jo.toString(),
                        new RequestService.RequestCallBack() {


                            @Override
                            public void onResponse(String body) {
                                BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(body);

                                if (resultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
                                    ArrayList<Logistics> logs = new ArrayList<Logistics>();
                                    try {
                                        JSONArray ja = new JSONArray(resultInfo.data);
                                        // Appending while walking backwards reverses the server's
                                        // order. Example: entries [a, b, c] arrive in the callback
                                        // as [c, b, a].
                                        for (int i = ja.length() - 1; i >= 0; i--) {
                                            logs.add(new Logistics(ja.getString(i)));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (null != mLogisticsCallBack) {
                                        mLogisticsCallBack.getLogisticsSuccess(logs);
                                    }

                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
    }

    public OrderInfo getDetailOrderInfo() {
        return detailOrderInfo;
    }

    public void setDetailOrderInfo(OrderInfo detailOrderInfo) {
        this.detailOrderInfo = detailOrderInfo;
    }

    public OrderInfo getPayOrderInfo() {
        return payOrderInfo;
    }

    public void setPayOrderInfo(OrderInfo payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    /**
     * true fetches from the server; false replays the cached lists at once. Those lists are empty
     * if nothing has been fetched yet.
     */
    public void getOrderInfos(boolean isRealtime) {
        if (isRealtime) {
            getOrderList();
        } else {
            if (mCryCleanCallBack != null) {
                mCryCleanCallBack.orderInfo_Inprogress(ordersInprogress);
                mCryCleanCallBack.orderInfo_Success(ordersSuccess);
            }
        }

    }

    /**
     * Asks the server to cancel one order. The outcome goes to the CryCleanCallBack as a message
     * string.
     */
    public void cancelOrder(OrderInfo orderInfo) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id", UserBusiness.getUserBusiness_Quick().getUserId());
            jo.put("order_id", orderInfo.getOrderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyApp.getContext()
                .getRequestService()
                .request("https://www.laundry.example/OrderInfo/CancelUserOrder",
                        jo.toString(),
                        new RequestService.RequestCallBack() {


                            @Override
                            public void onResponse(String body) {
                                BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(body);

                                if (resultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
                                    //取消订单成功
                                    AppBusiness.showLoding();
                                    if (mCryCleanCallBack != null) {
                                        mCryCleanCallBack.cancelOrderSuccess("取消订单成功");
                                    }
                                }
                                else {
                                    if (mCryCleanCallBack != null) {
                                        // On a non-success code the server's own message is passed
                                        // on; connection errors below pass a fixed message
                                        // instead.
                                        mCryCleanCallBack.cancelOrderFailed(resultInfo.message);
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                if (mCryCleanCallBack != null)
                                mCryCleanCallBack.cancelOrderFailed("与服务器连接异常，请稍后再试");
                            }
                        });
    }



    /**
     * Sends the request and hands the raw response to getCategoryInfoSuccess. A CryCleanCallBack
     * must be bound first, since these paths call it without a null check.
     */
    public void getCategoryInfo() {

        RequestService mRequestService = MyApp.getContext().getRequestService();
        mRequestService.request(null, "", new RequestService.RequestCallBack() {


            public void onResponse(String body) {
                getCategoryInfoSuccess(body);
            }

            @Override
            public void onError() {
                mCryCleanCallBack.getCategoryInfoError("");
            }
        });
    }

    /**
     * Reports exactly one outcome. A non-success code gives the server message, a JSON error gives
     * an empty error string, and otherwise the success callback gets the list.
     */
    private void getCategoryInfoSuccess(String json) {
        BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(json);
        if (mResultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
            mCategoryInfos = new ArrayList<>();
            try {
                JSONArray ja = new JSONArray(mResultInfo.data);
                if (ja == null) {
                    mCryCleanCallBack.getCategoryInfoError("");
                    return;
                }
                // Appending from the end reverses the server's order: categories [x, y, z] are
                // stored as [z, y, x].
                for (int i = ja.length() - 1; i >= 0; i--) {
                    mCategoryInfos.add(new CategoryInfo(ja.getString(i)));
                }
            } catch (JSONException e) {

                mCryCleanCallBack.getCategoryInfoError("");
                return;

            }
        } else {
            mCryCleanCallBack.getCategoryInfoError(mResultInfo.message);
            return;
        }
        // Only reached when the whole array parsed, so the success callback never gets a partly
        // built list.
        mCryCleanCallBack.getCategoryInfoSuccess(mCategoryInfos);
    }

    /**
     * Loads the goods for one type, sent as "type_id". The list is built in reverse server order,
     * as with categories.
     */
    public void getGoods(int type) {
        RequestService mRequestService = MyApp.getContext().getRequestService();
        JSONObject jo = new JSONObject();
        try {
            jo.put("type_id", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRequestService.request(InterfaceList.INTERFACE_GETGOODSBYTYPE, jo.toString(), new RequestService.RequestCallBack() {


            @Override
            public void onResponse(String body) {
                BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(body);
                if (resultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
                    mGoods = new ArrayList<>();
                    try {
                        JSONArray ja = new JSONArray(resultInfo.data);
                        for (int i = ja.length() - 1; i >= 0; i--) {
                            mGoods.add(new Goods(ja.getString(i)));
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged, so goods parsed before it are still
                        // reported as a success.
                        e.printStackTrace();
                    }
                    if (null != mCryCleanCallBack) {
                        mCryCleanCallBack.getGoodsSuccess(mGoods);
                    }
                } else {
                    if (null != mCryCleanCallBack) {
                        mCryCleanCallBack.getGoodsError("");
                    }
                }

            }

            @Override
            public void onError() {
                if (null != mCryCleanCallBack) {
                    mCryCleanCallBack.getGoodsError("");
                }
            }
        });
    }

    /**
     * Same parsing and error reporting as getCategoryInfoSuccess, applied to goods.
     */
    private void getGoodsSuccess(String json) {
        BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(json);
        if (mResultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {
            mGoods = new ArrayList<>();
            try {
                JSONArray ja = new JSONArray(mResultInfo.data);
                if (ja == null) {
                    mCryCleanCallBack.getGoodsError("");
                    return;
                }
                for (int i = ja.length() - 1; i >= 0; i--) {
                    mGoods.add(new Goods(ja.getString(i)));
                }
            } catch (JSONException e) {

                mCryCleanCallBack.getGoodsError("");
                return;

            }
        } else {
            mCryCleanCallBack.getGoodsError(mResultInfo.message);
            return;
        }
        mCryCleanCallBack.getGoodsSuccess(mGoods);
    }

    /**
     * Requires a logged-in user, whose balance and id are read directly. The result goes only to
     * the PayCallBack.
     */
    public void payOrderWithBalance(OrderInfo order) {
        UserInfo user = (UserInfo) UserBusiness.getmUserInfo_Quick();

        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id", user.getUserId());
            jo.put("order_id", order.getOrderId());
            // Pays the smaller of balance and order amount. Example: balance 30.00 and amount
            // 10.00 pays 10.00; balance 5.00 pays 5.00. When the two are equal the else branch
            // sends the balance, which is the same value.
            if (user.getUserMoney() > order.getOrderAmount()) {
                jo.put("pay_money", order.getOrderAmount());
            } else {
                jo.put("pay_money", user.getUserMoney());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        MyApp.getContext().getRequestService().request(InterfaceList.INTERFACE_UPDATEORDERMONEYINFO,
                jo.toString(),
                new RequestService.RequestCallBack() {




                    @Override
                    public void onResponse(String body) {
                        BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(body);

                        if (resultInfo.resultCode.equals(BusinessManager.RESULTCODESUCCESS)) {

                            if (mPayCallBack != null) {
                                mPayCallBack.payOrderWithBalanceSuccess();
                            }
                        } else if (mPayCallBack != null) {
                            mPayCallBack.payOrderWithBalanceFailed();
                        }
                    }

                    @Override
                    public void onError() {
                        if (mPayCallBack != null) {
                            mPayCallBack.payOrderWithBalanceFailed();
                        }
                    }
                });
    }

    /**
     * Draft order that builds on OrderInfo. The caller sets time, hours text and address, and
     * getOrderStr copies them into the parent's fields before serialising.
     */
    public static class OrderInfoPrepare extends OrderInfo {

        Time time;
        String hoursStr;
        String orderId = "2014122735214";
        String state = "等待取衣";
        String amount = "10.00";
        AddressInfo selAddress;

        public OrderInfoPrepare(String jsonStr) {
            super(jsonStr);
        }

        public String getHoursStr() {
            return hoursStr;
        }

        /**
         * time and selAddress must be set first, since both are dereferenced here. Best time and
         * postscript get the same text, and the address's mobile fills both mobile and tel. The
         * status is set to 1.
         */
        public String getOrderStr(){
            super.setUserId(UserBusiness.getUserBusiness_Quick().getUserId());
            // Time.month is zero-based, hence the +1. Java adds the two ints before joining
            // strings, so month 9, monthDay 11 and hours "9:00-11:00" give "10-11 <weekday>
            // 9:00-11:00".
            super.setBestTime(time.month+1+"-"+time.monthDay+" "+Utils.getWeekDayString(time) +" "+ hoursStr);
            super.setPostscript(time.month+1+"-"+time.monthDay+" "+Utils.getWeekDayString(time) +" "+ hoursStr);
            super.setAddress(selAddress.getAddress());
            super.setConsignee(selAddress.getConsignee());
            super.setMobile(selAddress.getMobile());
            super.setTel(selAddress.getMobile());
            super.setOrderStatus(1);
            return super.getOrderString();
        }

        public void setHoursStr(String hoursStr) {
            this.hoursStr = hoursStr;
        }

        public Time getTime() {
            return time;
        }

        public void setTime(Time time) {
            this.time = time;
        }

        /**
         * Stores only the chosen AddressInfo; its fields are copied into the parent when
         * getOrderStr runs.
         */
        public void setAddress(AddressInfo selAddress) {
            this.selAddress = selAddress;
        }

        public AddressInfo getSelAddress() {
            return selAddress;
        }
    }

    /**
     * One entry of an order's status log, read from a JSON object string.
     */
    public static class Logistics {
        private String notes;
        private String time;

        Logistics(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                // Missing keys become empty strings. Invalid JSON leaves both fields null, because
                // the exception is only logged.
                notes = jo.optString("notes", "");
                time = jo.optString("add_time", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Listener for the order, category, goods and cancel requests. Each request reports through
     * its own success and failure pair.
     */
    public interface CryCleanCallBack {


         void getOrderInfoFailed();
        void getCategoryInfoError(String error);
        void getCategoryInfoSuccess(ArrayList<CategoryInfo> mCategoryInfos);

        void getGoodsError(String error);
        void getGoodsSuccess(ArrayList<Goods> mGoods);


        void cancelOrderSuccess(String msg);
        void cancelOrderFailed(String msg);
        void orderInfo_Inprogress(ArrayList<OrderInfo> ordersInprogress);
        void orderInfo_Success(ArrayList<OrderInfo> ordersSuccess);
        void placeOneKeyOrderSuccess();
        void  placeOneKeyOrderFailed();

    }

    /**
     * Result of payOrderWithBalance: success for a success code, failure for any other code or a
     * connection error.
     */
    public interface PayCallBack {
        void payOrderWithBalanceSuccess();


        void payOrderWithBalanceFailed();
    }

    /**
     * Receives the parsed status log for one order, in reverse of the server's order.
     */
    public interface LogisticsCallBack {
        void getLogisticsSuccess(ArrayList<Logistics> logsInfo);
    }

}
