/*
 * Shows the tracking history of one order. On view creation it reads the "orderid" argument and
 * posts it, with the cached user id, as JSON to the wash-info endpoint. It then fills a list with
 * the returned entries in reverse order, so the last entry the server sent appears first. A
 * progress dialog opens when the request starts and is dismissed on failure, on success or on a
 * JSON parse error. The inner adapter styles only the top row; the navigation bar's left button
 * goes back through AppBusiness and the right one does nothing.
 */
package com.dorvimex.yganxi.activities.addaddress;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.bean.LogisticsInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsInfoFragment extends Fragment implements PageBaseInterface {
	private View logisticsView;
	private Navigation mNavigation;
	/**
	 * Kept from onCreateView so the inner adapter can inflate its rows with the same inflater.
	 */
	LayoutInflater inflater;
	public static final String TAG = "LOGISTICSINFOFRAGMENT";
	private HomeActivity instance;
	/**
	 * Entries as parsed from the response, in server order; the adapter receives a reversed copy
	 * instead.
	 */
	private List<LogisticsInfo> info1;
	private LogisticsAdapter adapter;
	/**
	 * Created in the request's onStart and dismissed by each result path, so onStart must have run
	 * before any of those paths dismisses it.
	 */
	private ProgressDialog progressDialog;
	private ListView messageList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		instance = (HomeActivity) getActivity();
		logisticsView = inflater.inflate(R.layout.managerlist, null);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) logisticsView
				.findViewById(R.id.message_list), "物流动态", leftInfo, rightInfo);
		// Callers must supply arguments holding an "orderid" string; the request is sent straight
		// away with that value.
		String orderid = getArguments().getString("orderid");
		logisticsInfo(orderid);
		messageList = (ListView) logisticsView
				.findViewById(R.id.listView_message);
		return logisticsView;
	}

	class LogisticsAdapter extends BaseAdapter {
		Context context;
		List<LogisticsInfo> Logistics;

		public LogisticsAdapter(Context context, List<LogisticsInfo> Logistics) {
			this.context = context;
			this.Logistics = Logistics;
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than failing.
			return Logistics == null ? 0 : Logistics.size();
		}

		@Override
		public Object getItem(int position) {
			return Logistics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew instead of reusing convertView, so the position-0 styling
			// below never carries over to other rows and needs no reset.
			View view = inflater.inflate(R.layout.logistics_item, null);
			ImageView ico = (ImageView) view
					.findViewById(R.id.logistics_item_ico);
			ImageView ico1 = (ImageView) view
					.findViewById(R.id.logistics_item_ico1);
			TextView info = (TextView) view
					.findViewById(R.id.logistics_item_info);
			TextView time = (TextView) view
					.findViewById(R.id.logistics_item_time);
			info.setText(Logistics.get(position).getNotes());
			time.setText(Logistics.get(position).getAdd_time());
			// Position 0 holds the newest entry after the reversal in onSuccess: for server order
			// [A, B, C] the list is [C, B, A], and C gets the highlight colour and the alternate
			// icon.
			if (position == 0) {
				info.setTextColor(Color.parseColor("#F1AD30"));
				ico.setVisibility(View.GONE);
				ico1.setVisibility(View.VISIBLE);
			}
			return view;

		}
	}

	private void setProgress() {
		progressDialog = new ProgressDialog(instance);
		progressDialog.setMessage("订单物流状态正在加载中，请稍后...");
		progressDialog.show();
	}

	public void logisticsInfo(String order_id) {
		HttpUtils http = new HttpUtils();
		JSONObject jo = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			// Body is {"user_id": cached "UserId" alias, "order_id": the argument}; a put failure
			// is only logged and the request still goes out.
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
			jo.put("order_id", order_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Uses the cookie store held by MyApp, so the request carries the cookies collected there.
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.laundry.example/StatusLog/GetOrderWashInfo", params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Opens the dialog that onFailure and onSuccess later dismiss.
						setProgress();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						MyApp.toastString("数据加载失败");
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						try {
							JSONObject jObject = new JSONObject(jsonString);
							// The response must be a JSON object whose "Data" field holds an
							// array; fastjson maps each element to a LogisticsInfo.
							String Data = jObject.getString("Data");
							info1 = JSON.parseArray(Data, LogisticsInfo.class);
							// newest entries first
							List<LogisticsInfo> Logistics=new ArrayList<LogisticsInfo>();
							for (int i = info1.size()-1; i >= 0; i--) {
								Logistics.add(info1.get(i));
							}
							// A fresh adapter over the reversed copy replaces any earlier one each
							// time a response arrives.
							adapter = new LogisticsAdapter(getActivity(),Logistics);
							messageList.setAdapter(adapter);
							progressDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Back button: delegates going back to AppBusiness's runBack, with no text and the red back
	 * icon.
	 */
	private Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppBusiness.getAppBusiness_Quick().runBack();
				}
			}, "", R.drawable.red_back);
	/**
	 * Right button has an empty click handler, no text and -1 as its icon value.
	 */
	private Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}, "", -1);

	/**
	 * Required by PageBaseInterface; this page has nothing to save.
	 */
	@Override
	public void saveBack() {

	}

}
