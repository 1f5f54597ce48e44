/*
 * Lets the user enter a new delivery address and hands it back to the screen that opened this one.
 * On save, onClick checks the three fields in order and posts them through saveAddressInfo.
 * Without waiting for the server reply, it then returns a UserAddress built from the same text as
 * the activity result and finishes. Every request carries the cached user id and the app-wide
 * cookie store, and the server's answer is shown only as a toast. deleteAddress builds a similar
 * request that removes an address by its id.
 */
package com.dorvimex.yganxi.activities.addaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.pay.Pay_Activity;
import com.dorvimex.yganxi.activities.views.LineEditText;
import com.dorvimex.yganxi.bean.UserAddress;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 添加收货地址
 */

public class AddAddressActivity extends Activity implements OnClickListener {

    private ImageView iv_back;
    private Button btn_save;//保存按钮

    /**
     * onCreate makes all three fields single-line and caps each at 20 characters, so the phone
     * check below never sees longer input.
     */
    private EditText edit_phone, edit_name, edit_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        iv_back = (ImageView) findViewById(R.id.navigation_leftimg);
        iv_back.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.navigation_rightbutton);// 保存
        btn_save.setOnClickListener(this);
        edit_name = (LineEditText) findViewById(R.id.edit_name);
        edit_name.setSingleLine();
        edit_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        edit_phone = (LineEditText) findViewById(R.id.edit_phone);
        edit_phone.setSingleLine();
        edit_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        edit_address = (LineEditText) findViewById(R.id.edit_address);
        edit_address.setSingleLine();
        edit_address.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navigation_leftimg:
            finish();
            break;
        case R.id.navigation_rightbutton:
            // Checks run in this order: address, contact name, phone presence, then phone format.
            // The first check that fails shows its toast and leaves the screen open with nothing
            // sent.
            if (TextUtils.isEmpty(edit_address.getText().toString())) {
                MyApp.toastString("详细地址不能为空");
                return;
            }

            if (TextUtils.isEmpty(edit_name.getText().toString())) {
                MyApp.toastString("联系人不能为空");
                return;
            }


            if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                MyApp.toastString("手机号码不能为空");
                return;
            }
            // 电话号码的正则
            String regex = "^0?(13[0-9]|15[0-9]|18[0-9]|14[0-9]|17[0-9])[0-9]{8}$";
            // The pattern accepts an optional leading 0, then 1 followed by one of 3, 4, 5, 7 or
            // 8, then eight more digits. For example, 13812345678 matches as 138 plus 12345678,
            // and 013812345678 also matches. 16812345678 fails, and so does the ten-digit
            // 1381234567. matches() requires the whole text to fit the pattern, not just part of
            // it.
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(edit_phone.getText().toString());
            if (!matcher.matches()) {
                MyApp.toastString("手机号码格式不正确");
                return;
            }
            // The upload is asynchronous: the result is set and the activity finishes right after
            // the request is queued. The caller therefore receives the address whatever the server
            // later replies. The outcome toast goes through MyApp, not through this activity.
            saveAddressInfo(edit_name.getText().toString(), edit_address.getText().toString(), edit_phone.getText().toString());
            UserAddress addressInfo1 = new UserAddress();
            addressInfo1.setConsignee(edit_name.getText().toString());
            addressInfo1.setMobile(edit_phone.getText().toString());
            addressInfo1.setAddress(edit_address.getText().toString());
            Intent intent = new Intent(AddAddressActivity.this, Pay_Activity.class);
            Bundle bundle = new Bundle();
            // The opener must look for result code 1000 and the key addressinfos in
            // onActivityResult. putSerializable requires UserAddress to stay Serializable.
            bundle.putSerializable("addressinfos", addressInfo1);
            intent.putExtras(bundle);
            setResult(1000, intent);
            finish();
            break;
        default:
            break;
        }
    }
    /**
     * Posts a JSON body with user_id, consignee, address and mobile. The user id is read from
     * CacheHelper under the key UserId, and the shared cookies from MyApp.getCooks() are sent with
     * the request.
     */
    public void saveAddressInfo(final String consignee, final String address, final String mobile) {
        HttpUtils http = new HttpUtils();
        JSONObject jo = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
            jo.put("consignee", consignee);
            jo.put("address", address);
            jo.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.configCookieStore(MyApp.getCooks());
        // 设置请求的方式和类型
        params.addHeader("Content-Type", "application/json");
        try {
            // Names and addresses are encoded as UTF-8 bytes, matching the JSON content type set
            // just above.
            params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.send(HttpMethod.POST, "https://www.shop-api.example/UserAddress/InsertUserAddress", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MyApp.toastString("地址信息添加失败");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Utils.replySucceeded decides from the reply text whether the server accepted the
                // address. An HTTP-level success whose reply text reports a rejection still shows
                // the failure toast.
                MyApp.toastString(Utils.replySucceeded(responseInfo.result) ? "地址信息添加成功" : "地址信息添加失败");
            }

        });
    }
    /**
     * Posts user_id and address_id to the delete endpoint with the same cookies and header.
     * onFailure is empty, so a network error shows no message; a reply shows a success or failure
     * toast.
     */
    public void deleteAddress(String address_id) {
        HttpUtils http = new HttpUtils();
        JSONObject jo = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
            jo.put("address_id", address_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.configCookieStore(MyApp.getCooks());
        // 设置请求的方式和类型
        params.addHeader("Content-Type", "application/json");
        try {
            params.setBodyEntity(new StringEntity(jo.toString()));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.send(HttpMethod.POST, "https://www.shop-api.example/UserAddress/DeleteUserAddress", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                MyApp.toastString(Utils.replySucceeded(jsonString) ? "删除成功" : "删除失败");
            }

        });
    }
}
