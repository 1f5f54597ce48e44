/*
 * Loads the signed-in user's profile into an editable form (nickname, sex radio buttons, home
 * phone, mobile phone, email) and posts the edited values back. onCreateView inflates the layout,
 * sets up a navigation bar with back and save buttons, and registers the fragment as a
 * UserBusiness callback. It then reads the cached user id and calls httpGetUserInfo, whose success
 * callback fills the fields. The save button shows a loading indicator, collects the fields and
 * calls httpsaveUserInfo, whose callbacks hide the indicator and toast the result. The
 * UserBusiness callbacks are a second route that fills the same fields or shows the same toasts.
 */
package com.dorvimex.yganxi.activities.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.bean.UserProfile;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.manager.beans.UserInfoEx;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSettingPage extends Fragment implements PageBaseInterface, UserBusiness.UserBusinessCallBack {
    Navigation mNavigation;
    View userInfoSettingPage;
    private UserProfile userInfo;
    /**
     * Back button with empty text and the red_back icon; tapping it asks AppBusiness to go back.
     */
    Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppBusiness.getAppBusiness_Quick().runBack();
                }
            }, "", R.drawable.red_back);
    /**
     * Save button; it reads every form widget, so it only works after onCreateView has assigned
     * them.
     */
    Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading indicator shown here is hidden in both the failure and success
                    // callbacks of httpsaveUserInfo.
                    AppBusiness.showLoding();
                    String nickname = nickNameEditText.getText().toString();
                    // Sex is encoded as 0 when neither male nor female is checked, 1 for male and
                    // 2 for female, matching the decoding used when the form is filled.
                    int sex = 0;
                    if (maleRb.isChecked()) {
                        sex = 1;
                    } else if (femaleRb.isChecked()) {
                        sex = 2;
                    }
                    // The user id comes from the same cached "UserId" entry that onCreateView uses
                    // for loading.
                    String userId = CacheHelper.getAlias(MyApp.getContext(), "UserId");
                    String homephone = telEditText.getText().toString();
                    String mobilephone = phoneEditText.getText().toString();
                    String email = mailEditText.getText().toString();
                    httpsaveUserInfo(userId, nickname, sex, homephone, mobilephone, email);
                }
            }, "", R.drawable.save_ico);
    public static final String TAG = "USERINFOSETTINGPAGE";
    public EditText nickNameEditText;
    public RadioButton unknownRb, maleRb, femaleRb;
    public EditText telEditText;


    public EditText phoneEditText;
    public EditText mailEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout's root parameters are not resolved
        // against the container.
        userInfoSettingPage = inflater.inflate(R.layout.userinfosetting, null);
        mNavigation = new Navigation();
        mNavigation.init((RelativeLayout) userInfoSettingPage
                        .findViewById(R.id.personalcenter_navigation), "账户信息",
                leftInfo, rightInfo);
        nickNameEditText = (EditText) userInfoSettingPage
                .findViewById(R.id.edittext_nickname);
        unknownRb = (RadioButton) userInfoSettingPage
                .findViewById(R.id.radio_unknown);
        maleRb = (RadioButton) userInfoSettingPage.findViewById(R.id.radio_male);
        femaleRb = (RadioButton) userInfoSettingPage
                .findViewById(R.id.radio_female);
        telEditText = (EditText) userInfoSettingPage.findViewById(R.id.edittext_tel);
        phoneEditText = (EditText) userInfoSettingPage.findViewById(R.id.edittext_phone);
        mailEditText = (EditText) userInfoSettingPage.findViewById(R.id.edittext_mail);
        // Registering here lets UserBusiness deliver getUserInfoSuccess and the updateUserInfo
        // results to this fragment.
        UserBusiness.getUserBusiness_Quick().bindUserBusinessCallBack(this);
        String userId = CacheHelper.getAlias(MyApp.getContext(), "UserId");
        // All widgets are found before this request, because its success callback writes into
        // them.
        httpGetUserInfo(userId);
        return userInfoSettingPage;
    }

    /**
     * 通过http接口获取用户信息
     *
     * @param userId
     */
    public void httpGetUserInfo(String userId) {
        HttpUtils http = new HttpUtils();
        // The request body is a JSON object with a single user_id key, sent as a UTF-8 string
        // entity with a JSON content type.
        JSONObject jo = new JSONObject();
        final RequestParams params = new RequestParams();
        try {
            jo.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shared cookie store from MyApp is attached, so session cookies go with the request.
        http.configCookieStore(MyApp.getCooks());
        params.addHeader("Content-Type", "application/json");
        try {
            params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
        }
        http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/User/GetUserByUserID", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                MyApp.toastString("获取失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                try {
                    //json转UserProfile
                    JSONObject jo = new JSONObject(jsonString);//转成jo来查找data
                    // The profile is expected as a JSON string under "Data". If that key is
                    // missing, getString throws, the catch below runs, and the fields keep their
                    // current contents.
                    String data = jo.getString("Data");
                    UserProfile userInfo = JSON.parseObject(data, UserProfile.class);
                    nickNameEditText.setText(userInfo.getNickname());
                    // Decoding: 0 checks unknown, 1 checks male, and any other value, such as 2 or
                    // 5, checks female.
                    if (userInfo.getSex() == 0) {
                        unknownRb.setChecked(true);
                    } else if (userInfo.getSex() == 1) {
                        maleRb.setChecked(true);
                    } else {
                        femaleRb.setChecked(true);
                    }
                    telEditText.setText(userInfo.getHomephone());
                    phoneEditText.setText(userInfo.getMobilephone());
                    mailEditText.setText(userInfo.getEmail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 用户信息个人中心保存
     *
     * @param nickname
     * @param sex
     */
    public void httpsaveUserInfo(String userId, String nickname, int sex, String homephone, String mobilephone, String email) {
        HttpUtils http = new HttpUtils();
        // The payload keys mirror the form: user_id, nick_name, sex (0, 1 or 2), home_phone,
        // mobile_phone and email.
        JSONObject jo = new JSONObject();
        final RequestParams params = new RequestParams();
        try {
            jo.put("user_id", userId);
            jo.put("nick_name", nickname);
            jo.put("sex", sex);
            jo.put("home_phone", homephone);
            jo.put("mobile_phone", mobilephone);
            jo.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        http.configCookieStore(MyApp.getCooks());
        params.addHeader("Content-Type", "application/json");
        try {
            params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
        }
        http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/User/UpdateUserByUsrID", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure hides the indicator before showing the failure toast.
                AppBusiness.hideLoding(true);
                MyApp.toastString("修改失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                // The indicator is hidden whether or not the server accepted the change; only the
                // toast differs.
                AppBusiness.hideLoding(true);
                // 服务器没有保存时（如未登录）Result 不是 1000
                MyApp.toastString(Utils.replySucceeded(jsonString) ? "修改成功" : "修改失败");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loginFailed() {
    }

    @Override
    public void getUserInfoFailed() {
        // This failure path only hides the indicator and shows no message.
        AppBusiness.hideLoding(true);
    }

    @Override
    public void sendLoginSmsSuccess() {
    }

    @Override
    public void getUserInfoSuccess(final UserInfoEx mUserInfo) {
        // The widget updates are posted to the UI thread, since this callback may arrive on
        // another thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                nickNameEditText.setText(mUserInfo.getNickName());
                if (mUserInfo.getSex() == 0) {
                    unknownRb.setChecked(true);
                } else if (mUserInfo.getSex() == 1) {
                    maleRb.setChecked(true);
                } else {
                    femaleRb.setChecked(true);
                }
                telEditText.setText(mUserInfo.getHomePhone());
                phoneEditText.setText(mUserInfo.getMobilePhone());
                mailEditText.setText(mUserInfo.getEmail());
            }
        });
        // This runs right after posting, so the indicator can be hidden before the fields are
        // actually filled.
        AppBusiness.hideLoding(true);
    }

    @Override
    public void sendLoginSmsFailed() {
    }

    @Override
    public void loginSuccess() {
    }

    @Override
    public void getMoneySuccess(UserInfo mUserInfo) {
    }

    @Override
    public void getMoneyFailed() {
    }

    @Override
    public void updateUserInfoSuccess() {
        // Shows the same message as the success path of httpsaveUserInfo.
        AppBusiness.hideLoding(true);
        MyApp.toastString("修改成功");
    }

    @Override
    public void updateUserInfoFailed() {
        // Shows the same message as the failure paths of httpsaveUserInfo.
        AppBusiness.hideLoding(true);
        MyApp.toastString("修改失败");
    }

    @Override
    public void saveBack() {
    }
}
