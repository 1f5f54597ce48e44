/*
 * Lists the user's coupons and lets the user add one by serial number. The list comes from a JSON
 * POST sent directly with xUtils HttpUtils: fastjson parses the response's Data array, entries
 * whose sync_status is "false" are copied into couponInfo, and MyListAdapter renders that list.
 * Adding a coupon posts the serial and, when the server's Message matches the expected success
 * text, fetches the list again the same way. The page also registers as a CouponBusiness callback;
 * those callbacks drive the shared loading indicator and store their results in coupons. saveBack
 * registers a back runnable that calls HomeActivity.changeToMoreSetting.
 */
package com.dorvimex.yganxi.activities.more;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.bean.Coupon;
import com.dorvimex.yganxi.manager.beans.CouponInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CouponBusiness;
import com.dorvimex.yganxi.manager.business.CouponBusiness.CouponBusinessCallBack;
import com.dorvimex.yganxi.tools.CacheHelper;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponPage extends Fragment implements OnClickListener,CouponBusinessCallBack,PageBaseInterface{
	public static final String TAG = "MYCOUPONPAGE";
	View myCouponPage;
	ListView couponListView;
	EditText serialnumberEditText;
	Button addCouponButton;
	List<CouponInfo> coupons;
	private TextView tcoupon_back;
	/**
	 * Rows currently shown; each successful fetch clears and refills it, and MyListAdapter reads
	 * it in getCount and getView.
	 */
	private List<Coupon> couponInfo = new ArrayList<>();

    /**
     * Shows the shared loading indicator, then asks CouponBusiness for the list; the answer comes
     * back through getCouponListSuccess or getCouponListFailed, and both hide the indicator.
     */
    private void loadMycoupons(){
		AppBusiness.showLoding();
		CouponBusiness.getCouponBusiness_Quick().getCouponList();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myCouponPage = inflater.inflate(R.layout.mycoupons, null);
		tcoupon_back=(TextView) myCouponPage.findViewById(R.id.tcoupon_back);
		serialnumberEditText = (EditText) myCouponPage.findViewById(R.id.edittext_serialnumber);
		myCouponPage.findViewById(R.id.add_coupon_button).setOnClickListener(this);
		couponListView = (ListView) myCouponPage.findViewById(R.id.listview_coupons);
		tcoupon_back.setOnClickListener(this);
		// The request is sent now, but its callbacks arrive asynchronously, so the adapter created
		// on the next line exists before onSuccess calls notifyDataSetChanged.
		getCouponInfo();
		adapter = new MyListAdapter(getActivity());
		couponListView.setAdapter(adapter);
		// Registering here routes CouponBusiness results to this page's callback methods below.
		CouponBusiness.getCouponBusiness_Quick().bindCouponBusinessCallBack(this);
		return myCouponPage;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Holds a row's three views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		TextView money;
		View maskLayout;
		TextView endDate;
	}
	MyListAdapter adapter;

	class MyListAdapter extends BaseAdapter{
		private Context mContext;
		public MyListAdapter(Context context){
			mContext = context;
		}
		@Override
		public int getCount() {
			// couponInfo is initialised at its declaration, so the null branch is only a guard; an
			// empty list shows no rows.
			return couponInfo==null?0:couponInfo.size();
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated and its holder stored as the view's tag; a recycled row takes
			// its holder back from that tag.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mycoupon_item, null);
				vh = new ViewHolder();
				vh.money = (TextView) convertView.findViewById(R.id.textview_money);
				vh.endDate = (TextView) convertView.findViewById(R.id.textview_end_date);
				vh.maskLayout = convertView.findViewById(R.id.coupon_mask_layout);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// The mask covers the row only when sync_status is exactly the string "true".
			if(couponInfo.get(position).getSync_status().equals("true")){
				vh.maskLayout.setVisibility(View.VISIBLE);
			}else{
				vh.maskLayout.setVisibility(View.GONE);
			}
			vh.money.setText(couponInfo.get(position).getType_money());
			// the end date comes as "yyyy-MM-ddT..."; only the date part is shown
			String[] temp = couponInfo.get(position).getUse_end_date().split("T");
			String endDate="";
			if(temp.length>0){
			// If the date part does not match yyyy-MM-dd, the exception is printed and endDate
			// stays empty, so the row shows a blank date.
			try {
				SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd");
				// Reformats into year, month and day with Chinese unit characters, e.g. a part of
				// the form YYYY-MM-DD becomes YYYY年MM月DD日.
				SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy年MM月dd日");
				endDate = newFormatter.format(oldFormatter.parse(temp[0]));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			}
			vh.endDate.setText(endDate);
			return convertView;
		}

	}
    /**
     * Sends {"user_id": <cached UserId>} as a UTF-8 JSON body and reuses the app's cookie store
     * from MyApp.
     */
    public void getCouponInfo(){
    	HttpUtils http=new HttpUtils();
    	JSONObject jo = new JSONObject();
    	RequestParams params = new RequestParams();
		try {
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
		}
		http.send(HttpMethod.POST, "https://www.coupon-host.example/UserBonus/GetUserBonusInfo", params, new RequestCallBack<String>() {
			// The dialog is built when the callback object is created, using this page's activity,
			// so it already exists when onStart shows it.
			Dialog dialog = new Dialog(getActivity());
			@Override
			public void onStart() {
				super.onStart();
				dialog.setTitle("优惠劵加载中....");
				dialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				MyApp.toastString("获取信息失败！！");
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				try {
					JSONObject json=new JSONObject(jsonString);
					  String Data=json.getString("Data");
		    	       // fastjson maps each element of the Data array onto a Coupon; the old list
		    	       // is cleared first, then only entries whose sync_status equals "false" are
		    	       // kept.
		    	       List<Coupon> couponInfos = JSON.parseArray(Data, Coupon.class);
		    	       couponInfo.clear();
		    	       for (int i = 0; i < couponInfos.size(); i++) {
						  if(couponInfos.get(i).getSync_status().equals("false")){
							couponInfo.add(couponInfos.get(i));
						  }
					 }	   	       
		    	       dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This call runs after the try block, so the adapter re-reads couponInfo however
				// parsing ended.
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tcoupon_back:
			AppBusiness.getAppBusiness_Quick().runBack();
			break;
		case R.id.add_coupon_button:
			String couponSN = serialnumberEditText.getText().toString();
			System.out.println("优惠劵号:"+couponSN);
			// Empty input stops here with a prompt toast; any other text, including only spaces,
			// is sent as the serial because nothing trims it.
			if(couponSN.equals("")){
				MyApp.toastString("请输入优惠劵序列号");
				return;
			}
			addCoupon(couponSN);
			break;
		}
		
	}
    /**
     * Posts user_id and bonus_sn the same way as getCouponInfo; here, though, the dialog is
     * created in onStart instead of with the callback.
     */
    public void addCoupon(String bonus_sn){
    	HttpUtils http=new HttpUtils();
    	JSONObject jo = new JSONObject();
    	RequestParams params = new RequestParams();
		try {
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
			jo.put("bonus_sn", bonus_sn);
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
		http.send(HttpMethod.POST, "https://www.coupon-host.example/UserBonus/InsertUserBonus", params, new RequestCallBack<String>() {
              private Dialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog=new Dialog(getActivity());
				dialog.setTitle("正在处理中...");
				dialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			   dialog.dismiss();
				MyApp.toastString("优惠卷添加失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				try {
					JSONObject json=new JSONObject(jsonString);
					  String Message=json.getString("Message");
		    	       dialog.dismiss();
		    	       // Success is recognised only by this exact Message text; any other message
		    	       // shows the invalid-or-already-added toast. On success the list is fetched
		    	       // again through getCouponInfo.
		    	       if(Message.equals("优惠券添加成功")){
		    	    	   MyApp.toastString("优惠卷添加成功");
		    	    	   getCouponInfo();
		    	       }else{
		    	   	    MyApp.toastString("优惠卷号码有误或者是已添加过");
		    	       }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			   
		});
    	
    	
    	
	}
	@Override
	public void getCouponListSuccess(ArrayList<CouponInfo> mCouponInfos) {
		// Hides the loading indicator and stores the list in coupons, then posts
		// notifyDataSetChanged through runOnUiThread so the adapter is notified on the UI thread.
		AppBusiness.hideLoding(true);
		coupons = mCouponInfos;
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * When back runs, this switches the current HomeActivity to the More settings page on the UI
	 * thread; from any other activity it calls HomeActivity.JumpTopage with the running activity
	 * and the "psrson" key.
	 */
	private void addBack(){
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable(){
			@Override
			public void run() {
				if(AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity){
					final HomeActivity home = (HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							home.changeToMoreSetting(true);
						}
					});
				}else{
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(),"psrson",true);
				}
			}
		});
	}
	@Override
	public void getCouponListFailed() {
		AppBusiness.hideLoding(true);
	}

	@Override
	public void addCouponSuccess(String message) {
		// Toasts that the coupon was added, then refreshes through CouponBusiness, whose result
		// arrives in getCouponListSuccess.
		System.out.println(message);
		MyApp.toastString("该优惠券已添加");
		loadMycoupons();
	}

	@Override
	public void addCouponFailed() {
		// Only hides the loading indicator; no message is shown.
		AppBusiness.hideLoding(true);
	}

	@Override
	public void saveBack() {
		addBack();
	}
	
	
}
