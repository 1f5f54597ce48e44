/*
 * Collects an application from a shop that wants to join the service and sends it to the server.
 * The submit listener reads five text fields, checks them in a fixed order and calls joinObmeNia
 * only when all of them pass. joinObmeNia posts the values as JSON with the app's shared cookie
 * store and clears the form when the server reports success. The EditText references are kept as
 * fields so the response handler can clear them after the request returns.
 */
package com.dorvimex.yganxi.activities.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.dorvimex.yganxi.manager.business.AppBusiness;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinObmeNia extends Fragment implements PageBaseInterface{

	public static final String TAG="JOINYIGANXI";
	private View joinObmeNiaPage;
	private Navigation mNavigation;
	private EditText shop_name;
	private EditText name;
	private EditText shop_address;
	private EditText phone;
	private EditText apply_for_reason;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		joinObmeNiaPage= inflater.inflate(R.layout.joinganxiwang, null);
		mNavigation=new Navigation();
		mNavigation.init((RelativeLayout) joinObmeNiaPage.findViewById(R.id.join_obmenia), "加入干洗网", leftInfo, rightInfo);

		shop_name = (EditText) joinObmeNiaPage.findViewById(R.id.add_shop_name);
		name = (EditText) joinObmeNiaPage.findViewById(R.id.add_name);
		shop_address = (EditText) joinObmeNiaPage.findViewById(R.id.add_shop_address);
		phone = (EditText) joinObmeNiaPage.findViewById(R.id.add_phone);
		apply_for_reason = (EditText) joinObmeNiaPage.findViewById(R.id.add_apply_for_reason);
		Button submit = (Button) joinObmeNiaPage.findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String shopname = shop_name.getText().toString();
				String names = name.getText().toString();
				String shopaddress = shop_address.getText().toString();
				String phones = phone.getText().toString();
				String applyforreason = apply_for_reason.getText().toString();

				// Accepts an 11-digit mobile number whose first two digits are 13, 14, 15, 17 or
				// 18, optionally preceded by one 0. For example 13812345678 and 013812345678 pass,
				// 16012345678 fails on its prefix, and 1381234567 fails with only ten digits.
				String regex = "^0?(13[0-9]|15[0-9]|18[0-9]|14[0-9]|17[0-9])[0-9]{8}$";
				Pattern pattern = Pattern.compile(regex); //编译表达式
				// The nested checks stop at the first empty or invalid field in form order (shop
				// name, name, address, phone, phone format, reason) and show one toast for it.
				// Whitespace-only input counts as filled, because TextUtils.isEmpty only tests for
				// null or zero length.
				if (!TextUtils.isEmpty(shopname)) {
					if (!TextUtils.isEmpty(names)) {
						if (!TextUtils.isEmpty(shopaddress)) {
							if (!TextUtils.isEmpty(phones)) {
									if((pattern.matcher(phones)).matches())
									{
										if (!TextUtils.isEmpty(applyforreason)) {
											joinObmeNia(shopname, names, shopaddress, phones, applyforreason);
										} else {
											MyApp.toastString("申请原因不能为空!!");
										}
									}else {
										MyApp.toastString("手机号码格式不正确");
									}
							} else {
								MyApp.toastString("电话不能为空!!");
							}
						}else {
							MyApp.toastString("店铺地址不能为空!!");
						}
					} else {
						MyApp.toastString("姓名不能为空!!");
					}
				} else {
					MyApp.toastString("店铺名称不能为空!!");
				}
			}
		});
		return joinObmeNiaPage;
	}

	Navigation.ButtonInfo leftInfo =new Navigation.ButtonInfo(new OnClickListener() {
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	}, "", R.drawable.red_back);
	Navigation.ButtonInfo rightInfo =new Navigation.ButtonInfo(new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	}, "",-1);

	public void joinObmeNia(String shopNameValue,String nameValue,String shopAddressValue,String phoneValue,String applyForReasonValue){

		HttpUtils http = new HttpUtils();
		JSONObject jo = new JSONObject();
		RequestParams params = new RequestParams();

		try {
			// shop_id is always 0 in this request; the other five values are sent exactly as
			// typed.
			jo.put("shop_id",0);
			jo.put("shop_name", shopNameValue);
			jo.put("name", nameValue);
			jo.put("shop_phone", phoneValue);
			jo.put("shop_address",shopAddressValue);
			jo.put("apply_for_reason",applyForReasonValue);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());

		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-app.example/CleanerShop/InsertCleanerShopInfo", params, new RequestCallBack<String>() {
			// A failed request shows nothing to the user and leaves the form filled in.
			@Override
			public void onFailure(HttpException error, String message) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean Data  = jsonObject.getBoolean("Data");
					String Message = jsonObject.getString("Message");
					// Success needs both Data true and an exact match on the Message text; any
					// other reply leaves the form as it is and shows no message. A reply without
					// Data or Message, or with a Data value that cannot be read as a boolean,
					// throws JSONException, which is only printed.
					if (Data&&Message.equals("添加店铺信息----成功")){
						MyApp.toastString("亲,您的店铺已经添加成功,静等我们跟您联系!!");
						// With every field cleared, a second tap on submit stops at the empty shop
						// name instead of sending the same application again.
						shop_name.setText("");
						name.setText("");
						shop_address.setText("");
						phone.setText("");
						apply_for_reason.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void saveBack() {

	}
}
