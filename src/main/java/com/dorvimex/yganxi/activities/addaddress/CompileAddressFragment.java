/*
 * Shows an existing delivery address for editing and lets the user save changes, delete it or make
 * it the default. onCreateView copies the name, phone and address from the fragment arguments into
 * three text fields and keeps the address id in addressid. It then wires four buttons: back, save,
 * delete and set-default. Save validates the fields and calls updataAddressInfo; delete and
 * default call deleteAddressInfo and setDefultAddress with the stored addressid. Each request
 * posts a JSON body with the cached user id and the app-wide cookies and reports the server's
 * answer by toast.
 */
package com.dorvimex.yganxi.activities.addaddress;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 编辑已存在的收货地址
 */
public class CompileAddressFragment extends Fragment implements PageBaseInterface {
    public final static String TAG = "COMPILEADDRESSFRAGMENT";

    private View view;

    /**
     * Id of the address being edited. It is read once from the arguments in onCreateView and sent
     * with the update, delete and default requests.
     */
    private String addressid;

    private TextView edit_name, edit_phone, edit_address;

    /**
     * Required by PageBaseInterface; this fragment does nothing here.
     */
    @Override
    public void saveBack() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Because the layout is inflated with a null parent, the layout_ attributes on its root
        // view are not applied.
        view = inflater.inflate(R.layout.activity_add_address1, null);
        ImageView leftimg = (ImageView) view.findViewById(R.id.navigation_leftimg);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle holding
        // name, phone, address and addressid. A missing key only yields a null value.
        String name = this.getArguments().getString("name");
        String phone = this.getArguments().getString("phone");
        String address = this.getArguments().getString("address");
        addressid = this.getArguments().getString("addressid");
        edit_name = (TextView) view.findViewById(R.id.edit_name);
        edit_name.setText(name);
        edit_phone = (TextView) view.findViewById(R.id.edit_phone);
        edit_phone.setText(phone);
        edit_address = (TextView) view.findViewById(R.id.edit_address);
        edit_address.setText(address);
        leftimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBusiness.getAppBusiness_Quick().runBack();
            }
        });
        Button rightbutton = (Button) view.findViewById(R.id.navigation_rightbutton);
        rightbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same checks in the same order as when adding: address, name, phone presence,
                // then the phone pattern. The first failure shows its toast and nothing is sent.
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
                // For example, 15912345678 passes as 159 plus eight digits. 19912345678 fails
                // because 19 is not among 13, 14, 15, 17 or 18.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(edit_phone.getText().toString());
                if (!matcher.matches()) {
                    MyApp.toastString("手机号码格式不正确");
                    return;
                }

                updataAddressInfo(edit_name.getText().toString(), edit_address
                        .getText().toString(), edit_phone.getText().toString());

            }
        });
        Button btn_delete = (Button) view.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddressInfo(addressid);
            }
        });
        Button btn_default = (Button) view.findViewById(R.id.btn_default);
        btn_default.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefultAddress(addressid);
            }
        });
        return view;
    }

    /**
     * Posts the edited consignee, address and mobile together with user_id and address_id. The
     * three texts come from the arguments, while the id always comes from the addressid field.
     */
    public void updataAddressInfo(final String consignee, final String address, final String mobile) {
        HttpUtils http = new HttpUtils();
        JSONObject jo = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
            jo.put("consignee", consignee);
            jo.put("address", address);
            jo.put("mobile", mobile);
            jo.put("address_id", addressid);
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
        http.send(HttpMethod.POST, "https://www.shop-api.example/UserAddress/UpdateUserAddress", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MyApp.toastString("没有该信息或已被删除,修改失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Data is parsed only to print it. A reply without Data throws JSONException,
                // which is printed, and execution still reaches the toast below.
                String jsonString = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String Data = jsonObject.getString("Data");
                    System.out.println("========="+Data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The toast depends solely on Utils.replySucceeded, so a rejected update shows the
                // same message as a network failure.
                MyApp.toastString(Utils.replySucceeded(jsonString) ? "地址信息修改成功" : "没有该信息或已被删除,修改失败");


            }

        });


    }

    //设置为默认地址
    public void setDefultAddress(String address_id) {
        // Unlike the list screen's version, success here only shows a toast chosen by
        // Utils.replySucceeded. Nothing on this page is refreshed.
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
                MyApp.toastString(Utils.replySucceeded(responseInfo.result) ? "设置默认地址成功" : "默认地址设置失败");
            }

        });
    }

    /**
     * Deletes the address by id and clears the three fields when the reply is accepted. On a
     * rejected reply the callback routes itself to onFailure with a null error, so both failure
     * paths show the same toast.
     */
    public void deleteAddressInfo(String address_id) {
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
        http.send(HttpMethod.POST, "https://www.shop-api.example/UserAddress/DeleteUserAddress", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MyApp.toastString("删除失败");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!Utils.replySucceeded(responseInfo.result)) {
                    // Calling onFailure directly reuses its toast. That method never reads its
                    // error argument, so the null goes nowhere.
                    onFailure(null, responseInfo.result);
                    return;
                }
                MyApp.toastString("删除成功");
                // Only the visible text is cleared. addressid keeps the deleted id, so the delete
                // and default buttons still send it.
                edit_name.setText("");
                edit_phone.setText("");
                edit_address.setText("");
            }

        });
    }

}
