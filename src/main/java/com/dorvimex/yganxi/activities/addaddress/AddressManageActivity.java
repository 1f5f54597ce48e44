/*
 * Shows the signed-in user's saved addresses in a list and lets the user pick one as the default.
 * onCreate builds the navigation bar, starts getAddressInfo and wires the list. getAddressInfo
 * posts the user id, parses the Data array of the reply into addressInfo and rebuilds the adapter.
 * Tapping a row opens a confirmation dialog through defultAddress, and confirming calls
 * setDefultAddress. Its success reply triggers getAddressInfo again, so the list shows what the
 * server now returns. addressInfo is shared between the fetch callback and the row click handler.
 */
package com.dorvimex.yganxi.activities.addaddress;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.activities.views.Navigation.ButtonInfo;
import com.dorvimex.yganxi.adapter.AddresslistAdapter;
import com.dorvimex.yganxi.bean.UserAddress;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.views.YGXDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理界面
 */
public class AddressManageActivity extends Activity {

    private ListView addressList;
    /**
     * Null until the first fetch succeeds, then replaced wholesale by each fetch. Row positions
     * are looked up in it, so it has to be the same list the current adapter was built from.
     */
    private List<UserAddress> addressInfo;
    private AddresslistAdapter adapter;
    //导航
    private ButtonInfo leftInfo, rightInfo;
    private Navigation mNavigation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manageraddress);
        // The left button closes the screen and shows the red back icon. The right button gets a
        // click handler that does nothing.
        leftInfo = new ButtonInfo(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "", R.drawable.red_back);
        rightInfo = new ButtonInfo(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "", -1);
        mNavigation = new Navigation();
        mNavigation.init((RelativeLayout) findViewById(R.id.addressmanager_navigation), "地址管理",
                leftInfo, rightInfo);

        // The fetch starts before addressList is looked up. The reply is handled in a callback
        // that runs after onCreate has assigned addressList.
        getAddressInfo();
        addressList = (ListView) findViewById(R.id.listitem);
        addressList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows appear only after a fetch has set an adapter built from addressInfo, so the
                // tapped position is looked up in that same list. The row's address_id is passed
                // on.
                defultAddress(addressInfo.get(position).getAddress_id());

            }
        });
    }
    /**
     * Asks for confirmation before changing the default. The first listener sends the change and
     * then closes the dialog; the second only closes it. address_id is final so the confirm
     * listener can capture it.
     */
    public void defultAddress(final String address_id){
        final YGXDialog dialog = new YGXDialog(AddressManageActivity.this);
        dialog.show("是否更改收货地址",
                new OnClickListener() {
                    public void onClick(View v) {
                        setDefultAddress(address_id);
                        dialog.dismiss();
                    }
                },
                new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Posts only user_id, with the shared cookies. Any HTTP-level success is treated as data; the
     * reply's success flag is not checked.
     */
    public void getAddressInfo() {
        HttpUtils http = new HttpUtils();
        JSONObject jo = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.configCookieStore(MyApp.getCooks());
        // 设置请求的方式和类型
        params.addHeader("Content-Type", "application/json");
        try {
            params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.send(HttpMethod.POST, "https://www.shop-api.example/UserAddress/GetUserAddressInfo", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MyApp.toastString("获取用户地址失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                System.out.println(jsonString);
                try {
                    // The reply must be an object with Message and Data keys. Data is read as a
                    // string and parsed by fastjson as an array of UserAddress. If either key is
                    // absent, getString throws, the exception is printed, and whatever the list
                    // showed before stays on screen.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String msg = jsonObject.getString("Message");
                    String Data = jsonObject.getString("Data");
                    addressInfo = JSON.parseArray(Data, UserAddress.class);
                    // A new adapter is created on every successful fetch, so the list shows the
                    // latest array.
                    adapter = new AddresslistAdapter(
                            AddressManageActivity.this, addressInfo, false);
                    addressList.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Marks address_id as the user's default on the server. Any HTTP-level reply counts as success
     * here and reloads the list through getAddressInfo.
     */
    public void setDefultAddress(String address_id) {
        HttpUtils http = new HttpUtils();
        JSONObject jo = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
            jo.put("address_id",address_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.configCookieStore(MyApp.getCooks());
        // 设置请求的方式和类型
        params.addHeader("Content-Type", "application/json");
        try {
            params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.send(HttpMethod.POST, "https://www.shop-api.example/UserAddress/SetAddressForDefult", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MyApp.toastString("默认地址设置失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                getAddressInfo();
            }

        });
    }

    /**
     * Sends the same request to the same endpoint as setDefultAddress. It shows the same failure
     * toast and reloads the list on success.
     */
    public void setDefultAddress1(String address_id) {
        HttpUtils http = new HttpUtils();
        JSONObject jo = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
            jo.put("address_id",address_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.configCookieStore(MyApp.getCooks());
        // 设置请求的方式和类型
        params.addHeader("Content-Type", "application/json");
        try {
            params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.send(HttpMethod.POST, "https://www.shop-api.example/UserAddress/SetAddressForDefult", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MyApp.toastString("默认地址设置失败");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                getAddressInfo();
            }

        });
    }



}
