/*
 * Edits a delivery address through a form with contact name, phone, a city spinner holding one
 * entry, a district spinner and a free-text street line. onResume loads the address held by
 * UserBusiness and splits its stored text back into city, district and street. Saving validates
 * the fields, joins them back into one string and posts it as JSON to the address endpoint. A
 * successful post writes the new values into that same AddressInfo object and clears the form.
 * onStart registers the page for UserBusiness address callbacks, which either clear the form and
 * go back or hide the loading indicator.
 */
package com.dorvimex.yganxi.activities.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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
import com.dorvimex.yganxi.manager.beans.AddressInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditPage extends Fragment implements
		UserBusiness.AddressBusinessCallBack,PageBaseInterface{
	public static final String TAG = "AddressEditPage";
	View addressEditPage;
	Navigation mNavigation;
	
	EditText nameInput;
	EditText phoneInput;
	EditText addressInput;
	AddressInfo editInfo;

	/** 省会/直辖市下拉列表控件 */
	private Spinner citySpinner = null;
	/** 区/县下拉列表控件 */
	private Spinner regionSpinner = null;
	ArrayAdapter<String> cityAdapter = null;
	ArrayAdapter<String> regionAdapter = null;

	/**
	 * onResume matches the stored address against these arrays by prefix, and a spinner index
	 * equals its array index, so the spinners and the parsing must keep the same order.
	 */
	private String[] city = {"上海市"};
	private String[] region = {"黄浦区","浦东新区","徐汇区","长宁区","静安区","普陀区","闸北区","虹口区","杨浦区","闵行区","宝山区","嘉定区","金山区","松江区","青浦区","奉贤区"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		addressEditPage = inflater.inflate(R.layout.editaddresspage, null);
		mNavigation = new Navigation();
		mNavigation
				.init((RelativeLayout) addressEditPage.findViewById(R.id.editaddress_navigation),
						"添加地址", leftInfo, rightInfo);
		nameInput = (EditText) addressEditPage.findViewById(R.id.editaddress_name);
		phoneInput = (EditText) addressEditPage.findViewById(R.id.editaddress_phone);
		addressInput = (EditText) addressEditPage.findViewById(R.id.editaddress_address);
		citySpinner = (Spinner) addressEditPage.findViewById(R.id.spin_city);
		regionSpinner = (Spinner) addressEditPage.findViewById(R.id.spin_region);
		// Both spinners start at their first entry; onResume may later move the district spinner
		// to match the loaded address.
		cityAdapter = new ArrayAdapter<String>(this.getActivity(), R.layout.spinner_item, city);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(0, true);
		cityAdapter.notifyDataSetChanged();
		regionAdapter = new ArrayAdapter<String>(this.getActivity(), R.layout.spinner_item, region);
		regionSpinner.setAdapter(regionAdapter);
		regionSpinner.setSelection(0,true);
		regionAdapter.notifyDataSetChanged();
		return addressEditPage;
	}
	
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Handler handler = new Handler();
					// The keyboard toggle runs 1000 ms later, after runBack has already navigated
					// away, so it uses the activity the page had when back was tapped.
					final Context activity = getActivity();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) activity.
								    getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,  
			                            InputMethodManager.HIDE_NOT_ALWAYS); 
					        }
						}
					}, 1000);
					AppBusiness.getAppBusiness_Quick().runBack();
				}
			}, "",R.drawable.red_back);
			
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveAddress();
				}
			}, "", R.drawable.save_ico);
	
	/**
	 * Checks run in the order street, contact, phone, and only the first empty field is reported.
	 * The phone must match the pattern: an optional leading 0, a prefix of 13, 14, 15, 17 or 18
	 * plus one digit, then eight more digits. So 13812345678 passes, while a ten-digit number
	 * fails.
	 */
	protected void saveAddress() {
		if(TextUtils.isEmpty(addressInput.getText().toString())){
			MyApp.toastString("详细地址不能为空");
		}else if(TextUtils.isEmpty(nameInput.getText().toString())){
			MyApp.toastString("联系人不能为空");
		}else if(TextUtils.isEmpty(phoneInput.getText().toString())){
			MyApp.toastString("手机号码不能为空");
		}else{
			  String regex = "^0?(13[0-9]|15[0-9]|18[0-9]|14[0-9]|17[0-9])[0-9]{8}$";  
			  Pattern pattern = Pattern.compile(regex);  
			  if(!pattern.matcher(phoneInput.getText().toString()).matches()){  
			      MyApp.toastString("手机号码格式不正确");  
			  }else{
				  String consignee = nameInput.getText().toString();
				  String mobile = phoneInput.getText().toString();
				  // City, district and street are joined with no separator; onResume undoes this
				  // by stripping the known prefixes.
				  String address = citySpinner.getSelectedItem().toString()+regionSpinner.getSelectedItem().toString()+addressInput.getText().toString();
				  saveAddressInfo(consignee, address, mobile);
			  }
		}
	}
	
	/**
	 * Called after a successful save, so the form no longer shows the values that were submitted.
	 */
	private void clean(){
		addressInput.setText("");
		nameInput.setText("");
		phoneInput.setText("");
	}
	
	/**
	 * Toggles the soft keyboard when the input method service reports itself active, then hands
	 * navigation to AppBusiness. It needs the fragment to still be attached, since it calls
	 * getActivity.
	 */
	private void back(){
		InputMethodManager imm = (InputMethodManager) getActivity().
			    getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,  
            InputMethodManager.HIDE_NOT_ALWAYS); 
    }
		AppBusiness.getAppBusiness_Quick().runBack();
	}
	
	/**
	 * The request carries the user id cached under UserId and the session cookies from MyApp. A
	 * JSON or encoding error is only printed, and the request is still sent.
	 */
	public void saveAddressInfo(String consignee,String address,String mobile) {
		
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
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.laundry-service.example/UserAddress/InsertUserAddress",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyApp.toastString("地址信息添加失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!Utils.replySucceeded(responseInfo.result)) {// 服务器没有保存（如未登录）：同失败，表单保留
							onFailure(null, responseInfo.result);
							return;
						}
						MyApp.toastString("地址信息添加成功");
						// the address being edited (PlaceOrder takes it as the order's address on the way back)
						editInfo.set(AddressInfo.CONSIGNEE_KEY, consignee);
						editInfo.set(AddressInfo.MOBILE_KEY, mobile);
						editInfo.set(AddressInfo.ADDRESS_KEY, address);
						clean();
					}
				});
	}

	/**
	 * An address list result only hides the loading indicator; this page does not display the
	 * list.
	 */
	@Override
	public void getAddressInfoSuccess(ArrayList<AddressInfo> mAddressInfos) {
		AppBusiness.hideLoding(true);
	}

	@Override
	public void getDefAddressSuccess(AddressInfo address) {
		
	}

	@Override
	public void getAddressInfoError() {
		AppBusiness.hideLoding(true);
	}

	/**
	 * Clearing the form and leaving the page touch views, so both are posted to the UI thread.
	 */
	@Override
	public void saveAddressSuccess() {
		this.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				clean();
				back();
			}
		});
	}

	@Override
	public void saveAddressFailed() {
		AppBusiness.hideLoding(true);
		this.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MyApp.toastString("服务器有点小问题");
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The fields are filled on every resume, so returning to the page shows the current edit
		// address again.
		editInfo = UserBusiness.getUserBusiness_Quick().getEditAddress();
		nameInput.setText(editInfo.getConsignee());
		phoneInput.setText(editInfo.getMobile());
		String address = editInfo.getAddress();
		if(address!=null){
			// The three-character city prefix is removed first, then a district is matched. For
			// example, 上海市徐汇区X路 becomes 徐汇区X路, which matches index 2; the spinner selects it, and
			// X路 is left for the street field.
			if(address.startsWith("上海市")){
				address = address.substring(3, address.length());
			}
			for(int i=0;i<region.length;i++){
				if(address.startsWith(region[i])){
					regionSpinner.setSelection(i,true);
					address = address.substring(region[i].length(), address.length());
				}
			}
			addressInput.setText(address);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart lets UserBusiness address results reach this page while it is
		// started.
		UserBusiness.getUserBusiness_Quick().bindAddressBusinessCallBack(this);
	}

	@Override
	public void deleteAddressError() {
		
	}

	@Override
	public void deleteAddressSuccess(int position) {
		
	}

	@Override
	public void saveBack() {
	}

}
