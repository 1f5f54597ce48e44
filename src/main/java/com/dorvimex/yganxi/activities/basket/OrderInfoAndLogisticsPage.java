/*
 * Shows one order's details and its goods list, fetched by order id. onCreateView reads the id and
 * amount from the fragment arguments through updateViews, which posts a JSON request. The
 * response's Data array is parsed, and its first entry fills the views in setData, which then
 * sizes the goods list to show every row. The pay button hands the id and amount to
 * PayOrderLast_Activity. The logistics button registers a back step that calls jumpToOrderInfoPage
 * with the same id and amount, then opens the logistics fragment. The comment button relies on
 * order_st, userid and shop_id, which only setData assigns, so it needs a loaded response first.
 */
package com.dorvimex.yganxi.activities.basket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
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
import com.dorvimex.yganxi.activities.pay.PayOrderLast_Activity;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.adapter.OrderDetail;
import com.dorvimex.yganxi.bean.OrderDetails;
import com.dorvimex.yganxi.bean.OrderGoods;
import com.dorvimex.yganxi.bean.OrderSummary;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoAndLogisticsPage extends Fragment implements
		CryCleanBusiness.LogisticsCallBack, PageBaseInterface,
		View.OnClickListener {
	public static final String TAG = "OrderInfoAndLogisticsPage";
	ListView logisticsList;
	ArrayList<CryCleanBusiness.Logistics> logs;
	Navigation mNavigation;
	TextView orderState;
	TextView goodsInfo;
	TextView serverTime;
	private HomeActivity instance;
	View oial;
	LayoutInflater inflater;
	private TextView shopnames, order_sns, order_goods_money, zhifuz_zhuangtai;
	private TextView fukuanfangshi, dingdanzhuangtai;
	private Button zhifu;
	private List<OrderDetails> order;
	private String Order_amount, pay_status, pay_name, Postscript;
	private TextView address_module;
	private TextView appointment_time;
	private Double goods_money;
	private ProgressDialog progressDialog;
	private ArrayList<OrderGoods> order_goods;
	private String shopname;
	private String order_sn;
	private Button my_comment;
	private List<OrderDetails> orderDetails = new ArrayList<OrderDetails>();
	private String address;
	String orderid;
	OrderInfo orderInfo;
	String order_st;
	String userid;
	String shop_id;

	public OrderInfoAndLogisticsPage() {
		super();
	}

	/**
	 * Back button runs the app's back action through AppBusiness.
	 */
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();

		}
	}, "", R.drawable.red_back);

	/**
	 * Right button has no action and passes -1 as its icon.
	 */
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	}, "", -1);
	/**
	 * Order amount read from the arguments; it goes to the payment screen as a string and back to
	 * the order page after logistics.
	 */
	double orderamount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cast assumes HomeActivity is the host; the instance later serves as the progress
		// dialog's context.
		instance = (HomeActivity) getActivity();

		oial = inflater.inflate(R.layout.orderlogistics, container, false);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) oial
				.findViewById(R.id.orderlogistics_navigation), "订单详情",
				leftInfo, rightInfo);
		// The request starts before the TextViews below are looked up; this works because the
		// views are filled later in the request callback, not here.
		updateViews();
		shopnames = (TextView) oial.findViewById(R.id.shop_name);
		order_sns = (TextView) oial.findViewById(R.id.orderid);

		order_goods_money = (TextView) oial.findViewById(R.id.order_pay_money);
		zhifuz_zhuangtai = (TextView) oial.findViewById(R.id.zhifuz_zhuangtai);
		fukuanfangshi = (TextView) oial.findViewById(R.id.fukuanfangshi);
		dingdanzhuangtai = (TextView) oial.findViewById(R.id.dingdanzhuangtai);
		appointment_time = (TextView) oial.findViewById(R.id.appointment_time);
		address_module = (TextView) oial.findViewById(R.id.address_module);
		zhifu = (Button) oial.findViewById(R.id.zhifu);
		my_comment = (Button) oial.findViewById(R.id.my_comment);
		my_comment.setOnClickListener(this);
		Button wuliu = (Button) oial.findViewById(R.id.wuliu);

		zhifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();

				// The amount is sent as the string form of the double, e.g. 25.5 becomes "25.5".
				i.putExtra("amount", orderamount + "");
				i.putExtra("CurrrentOrder_id", orderid);
				i.setClass(getActivity(), PayOrderLast_Activity.class);
				startActivity(i);
			}
		});

		wuliu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A back step is pushed before the logistics fragment opens, so going back calls
				// jumpToOrderInfoPage for this order. It does that on the UI thread, and only when
				// HomeActivity is the running activity.
				AppBusiness.getAppBusiness_Quick().pushBackRunnable(
						new Runnable() {

							@Override
							public void run() {
								if (AppBusiness.getAppBusiness_Quick()
										.getRunningActivity() instanceof HomeActivity) {

									final HomeActivity home = (HomeActivity) AppBusiness
											.getAppBusiness_Quick()
											.getRunningActivity();
									home.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											home.jumpToOrderInfoPage(true,
													orderid, orderamount);
										}
									});
								}
							}
						});
				((HomeActivity) getActivity()).logisticsInfoFragment(true,
						orderid);

			}
		});

		logisticsList = (ListView) oial.findViewById(R.id.logisticslist);

		return oial;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers this page for logistics results each time it resumes.
		CryCleanBusiness.getCryCleanBusiness_Quick().bindCallBack(this);

	}

	private void updateViews() {
		// Needs arguments holding "orderid" and "orderamount"; Bundle.getDouble returns 0.0 when
		// the amount key is absent.
		orderid = getArguments().getString("orderid");
		orderamount = getArguments().getDouble("orderamount");
		getorderdetails(orderid);

	}

	private void setProgress() {
		// A new dialog is created on each call; only the latest is kept in progressDialog, which
		// the request callbacks dismiss.
		progressDialog = new ProgressDialog(instance);
		progressDialog.setMessage("订单详情加载中，请稍后...");
		progressDialog.show();

	}

	@Override
	public void getLogisticsSuccess(final ArrayList<CryCleanBusiness.Logistics> logs) {

		// The received list is stored by posting to the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				OrderInfoAndLogisticsPage.this.logs = logs;

			}
		});
	}

	@Override
	public void saveBack() {

	}

	/**
	 * 获取订单详情
	 */
	public void getorderdetails(String orderid) {

		HttpUtils http = new HttpUtils();
		JSONObject jo = new JSONObject();
		RequestParams params = new RequestParams();

		try {

			// The body is a JSON object with the cached user id and the order id; a JSONException
			// is only printed, and the request is still sent.
			jo.put("user_id",
					CacheHelper.getAlias(MyApp.getContext(), "UserId"));
			jo.put("order_id", orderid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Uses the app's shared cookie store, so this request carries the same cookies as other
		// requests built on MyApp.getCooks().
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http
				.send(HttpRequest.HttpMethod.POST,
						"https://www.orders.example/OrderInfo/GetOrderDetail",
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								// The dialog shown here is dismissed on success, on a parse error,
								// or on failure.
								setProgress();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String jsonString = responseInfo.result;
								System.out.println("jsonString==" + jsonString);
								try {
									JSONObject js = new JSONObject(jsonString);
									// Expects the response object to hold a Data field with a JSON
									// array of order details; setData uses only the first element.
									String Data = js.getString("Data");
									orderDetails.clear();
									// orderDetails is replaced by the parsed list, so the clear
									// above only empties the previous list object.
									orderDetails = JSON.parseArray(Data,
											OrderDetails.class);
									setData(orderDetails);
									progressDialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
									progressDialog.dismiss();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								MyApp.toastString("订单详情加载失败");
								progressDialog.dismiss();

							}
						});
	}

	public void setData(List<OrderDetails> orderDetails) {

		// An empty Data array is treated as a load failure and leaves the views unchanged.
		if (orderDetails.isEmpty()) {
			MyApp.toastString("订单详情加载失败");
			return;
		}
		String order_sn = orderDetails.get(0).getOrder_sn();
		order_sns.setText(order_sn + "");

		String Shopname = orderDetails.get(0).getShopname();
		shopnames.setText(Shopname);

		Double Goods_amount = orderDetails.get(0).getGoods_amount();
		order_goods_money.setText(Goods_amount + "");

		String pay_status = orderDetails.get(0).getPay_status();
		// Pay status "0" or "1" keeps the unpaid label and the pay button. Any other value shows
		// the paid label, hides the pay button and shows the comment button.
		if (pay_status.equals("0") || pay_status.equals("1")) {
			zhifuz_zhuangtai.setText("未支付");

		} else {
			zhifuz_zhuangtai.setText("已支付");
			zhifu.setVisibility(View.GONE);
			my_comment.setVisibility(View.VISIBLE);
		}

		String Pay_name = orderDetails.get(0).getPay_name();
		fukuanfangshi.setText(Pay_name);

		String bestTime = orderDetails.get(0).getBest_time();
		appointment_time.setText(bestTime);

		order_st = orderDetails.get(0).getOrder_status();
		final String addresss = orderDetails.get(0).getAddress();
		address_module.setText(addresss);


		// Order status arrives as a string and is parsed to long here and again in onClick, so it
		// must be numeric.
		dingdanzhuangtai.setText(OrderSummary.getStateString(Long
				.parseLong(order_st)));

		ArrayList<OrderGoods> Order_goods = orderDetails.get(0)
				.getOrder_goods();

		// Merges goods with the same name in place. For each index i, later duplicates are removed
		// scanning from the end, so a removal only shifts entries already checked, and i's
		// goods_number becomes the count of merged entries. Example: names A, B, A, A; at i=0 the
		// entries at 3 and 2 are removed and A gets 3, then B gets 1, leaving A, B.
		for (int i = 0; i < Order_goods.size(); i++) {
			int con = 1;
			for (int j = Order_goods.size() - 1; j > i; j--) {
				if (Order_goods.get(j).getGoods_name()
						.equals(Order_goods.get(i).getGoods_name())) {
					Order_goods.remove(j);
					con++;
				}
			}
			Order_goods.get(i).setGoods_number(con);
		}

		OrderDetail detail = new OrderDetail(getActivity(), Order_goods);
		logisticsList.setAdapter(detail);

		ListAdapter listAdapter = logisticsList.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Sums each row's measured height, then adds one divider between each pair of rows, so the
		// ListView is tall enough for every row at once. For example, three 100px rows with 2px
		// dividers give 300 + 2*2 = 304.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, logisticsList);
			listItem.measure(0, 0);
			// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}
		// With no goods the list is hidden instead of resized.
		if (Order_goods.size() > 0) {
			ViewGroup.LayoutParams params = logisticsList.getLayoutParams();
			params.height = totalHeight
					+ (logisticsList.getDividerHeight() * (listAdapter
							.getCount() - 1));
			logisticsList.setLayoutParams(params);
		} else {
			logisticsList.setVisibility(View.GONE);
		}

		// Kept for the comment screen opened from onClick.
		userid = orderDetails.get(0).getUser_id();
		shop_id = orderDetails.get(0).getParent_id();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_comment:
			// The comment screen opens only when the order status is at least 10; otherwise a
			// toast refuses the comment.
			if (Long.parseLong(order_st) >= 10) {
				Intent i = new Intent();
				i.putExtra("userid", userid);
				i.putExtra("shop_id", shop_id);
				i.setClass(getActivity(), MyCommentActivity.class);
				startActivity(i);

			} else {
				MyApp.toastString("订单状态尚未完成,不能点评");
			}
			break;
		}

	}

}
