/*
 * Fragment that shows the signed-in user's orders, split into an in-progress tab and a finished
 * tab. When the view is created it posts the user id to the order service, and the JSON response's
 * "Data" array is sorted into two lists. The field orders points at whichever list is on show, and
 * the list adapter reads from it. Row buttons share one listener that reads the row index and an
 * action flag from view tags. Cancelling an order posts to the server and then reloads the whole
 * list.
 */
package com.dorvimex.yganxi.activities.basket;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorvimex.yganxi.activities.main.PlaceOrder;
import com.dorvimex.yganxi.activities.pay.PayOrderLast_Activity;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.bean.OrderSummary;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.views.YGXDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class BasketPage extends Fragment implements OnClickListener,PageBaseInterface {
	/**
	 * Public so other code can find or add this fragment by tag.
	 */
	public static final String TAG = "BASKETPAGE";
	/**
	 * Action flags stored on row views under R.string.TAG_FLAG_STRING; OrderOCL compares against
	 * them to choose cancel, pay or open details.
	 */
	private static final String TAG_OCL_CANCEL = "cancel";
	private static final String TAG_OCL_NOPAY = "nopay";
	private static final String TAG_OCL_JUMPINFO = "jumpinfo";//点击订单条目,使用上面的变量标签
	/**
	 * Replaced wholesale only by Inprogress/Success; getOrderList and cancelOrder clear and refill
	 * them in place.
	 */
	ArrayList<OrderSummary> inProgressOrders = new ArrayList<OrderSummary>();
	ArrayList<OrderSummary> finishedOrders = new ArrayList<OrderSummary>();
	
	/**
	 * Created in setProgress when a load starts and dismissed by the load callbacks.
	 */
	private ProgressDialog progressDialog;
	
	private HomeActivity instance;
	
	Context context;
	LayoutInflater inflater;
	View orderPage;
	Navigation mNavigation;
	Button placeOrder;
	RelativeLayout noOrderLayout;
	
	RelativeLayout orderListLayout;
	//订单分类table
	LinearLayout orderTypeTable;
	Button table1,table2;
	//订单列表
	ListView orderList;
	OrderListAdapter mOrderListAdapter;
	/**
	 * Always aliases inProgressOrders or finishedOrders, so the adapter shows the selected tab
	 * without copying.
	 */
	ArrayList<OrderSummary> orders;

	
	
	
	/**
	 * Back arrow in the navigation bar, which hands control to AppBusiness.runBack.
	 */
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	}, "", R.drawable.red_back);
	/**
	 * Right navigation button: its listener does nothing and the -1 icon is passed through.
	 */
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	}, "", -1);
	
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState){
		// The activity is cached before getOrderList starts, because setProgress builds its dialog
		// from it; the request's callbacks arrive later, after the views below are bound.
		instance = (HomeActivity) getActivity();
		//加载订单
		getOrderList();
		this.inflater = inflater;
		context = getActivity();
		orderPage = inflater.inflate(R.layout.ordermanager, null);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout)orderPage.findViewById(R.id.ordermanager_navigation),
				"订单管理", leftInfo, rightInfo);
		initOrderListView();
		initNoOrderView();
		return orderPage;
	}

	/**
	 * A new dialog is made for every load, so each onFailure/onSuccess dismisses the dialog of the
	 * latest request.
	 */
	private void setProgress() {
		progressDialog = new ProgressDialog(instance);
		progressDialog.setMessage("订单加载中，请稍后...");
		progressDialog.show();
	}
	/**
	 * 初始化显示
	 */
	private void initShow() {
		// The tab is reset to in-progress here, and the empty view is hidden when either list has
		// entries, e.g. 0 in progress and 3 finished still shows the list.
		orders = inProgressOrders;
		if(orders != null && orders.size()>0 || finishedOrders.size()>0){
			noOrderLayout.setVisibility(View.GONE);
			orderListLayout.setVisibility(View.VISIBLE);
		}else{
			noOrderLayout.setVisibility(View.VISIBLE);
			orderListLayout.setVisibility(View.GONE);
			
		}
		
		if(mOrderListAdapter != null){
			mOrderListAdapter.notifyDataSetChanged();
		}
		// Every refresh ends on the in-progress tab, whichever tab was selected before.
		changeOrderType(1);
	}
	
	/**
	 * 初始化无订单界面
	 */
	private void initNoOrderView(){
		// The place-order button calls HomeActivity.changeToAround rather than the local
		// placeOrder helper.
		placeOrder =  (Button)orderPage.findViewById(R.id.ordermanager_placeorder);
		noOrderLayout = (RelativeLayout)orderPage.findViewById(R.id.noorder_layout);
		placeOrder.setOnClickListener(this);
	}
	
	/**
	 * 初始化有订单列表界面
	 */
	private void initOrderListView(){
		// The adapter must be set here before changeOrderType runs, because that method calls
		// notifyDataSetChanged on it.
		orderListLayout = (RelativeLayout)orderPage.findViewById(R.id.orderlist_layout);
		orderTypeTable = (LinearLayout)orderPage.findViewById(R.id.ordermanager_ordertype_table);
		table1 = (Button) orderTypeTable.findViewById(R.id.table1);
		table2 = (Button) orderTypeTable.findViewById(R.id.table2);
		orderList = (ListView)orderPage.findViewById(R.id.ordermanager_orderlist);
		mOrderListAdapter = new OrderListAdapter();
		orderList.setAdapter(mOrderListAdapter);
		table1.setOnClickListener(this);
		table2.setOnClickListener(this);
		changeOrderType(1);
	}
	
	/**
	 * 切换订单列表的类型（进行中，完成）
	 * @param number
	 */
	private void changeOrderType(int number){
		// 1 selects in-progress and 2 selects finished; any other number changes nothing.
		switch(number){
		case 1://进行中
			// getResources needs the fragment attached, so a detached fragment skips both the
			// styling and the list switch.
			if(this.isAdded()){
				orderTypeTable.setBackgroundResource(R.drawable.redwhite_btn_bg_leftred);
				table1.setTextColor(Color.WHITE);
				table2.setTextColor(getResources().getColor(R.color.graybutton_bgcolor));
				orders = inProgressOrders;
				mOrderListAdapter.notifyDataSetChanged();
			}
			
			break;
		case 2://完成的
			if(this.isAdded()){
				orderTypeTable.setBackgroundResource(R.drawable.redwhite_btn_bg_leftwhite);
				table2.setTextColor(Color.WHITE);
				table1.setTextColor(getResources().getColor(R.color.graybutton_bgcolor));
				orders = finishedOrders;
				mOrderListAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	//下单
	private void placeOrder(){
		PlaceOrder.startPlaceOrder(getActivity());
	}
	
	@Override
	public void onClick(View v) {
		// The two tab buttons and the place-order button share this listener, dispatched by view
		// id.
		switch(v.getId()){
		case R.id.ordermanager_placeorder:
			((HomeActivity)getActivity()).changeToAround(false, 0);
			break;
		case R.id.table1://进行中
			changeOrderType(1);
			break;
		case R.id.table2:
			changeOrderType(2);
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the lists already in memory on every resume; new data is fetched only in
		// onCreateView and after a cancel.
		initShow();
	}
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	
	/**
	 * 跳转到支付页
	 * @param order
	 */
	public void goToPay(OrderInfo order){
		//保存订单
		CryCleanBusiness.getCryCleanBusiness_Quick().setPayOrderInfo(order);
		//跳转
		((HomeActivity)getActivity()).jumpToPayPage(false);
	}
	/**
	 * 跳转到订单详情页
	 */
	public void jumpToOrderInfo(String orderid,double orderamount){
		((HomeActivity)getActivity()).jumpToOrderInfoPage(false,orderid,orderamount);
	}
	/**
	 * getItem and getItemId return placeholders; rows are identified only through the position
	 * tags set in getView.
	 */
	class OrderListAdapter extends BaseAdapter{
		OrderOCL mOrderOCL = new OrderOCL();
		@Override
		public int getCount() {
			// A null list is treated as empty.
			return orders == null ? 0 : orders.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "ViewHolder", "UseValueOf" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the currently selected list, so a tab switch followed by notifyDataSetChanged
			// redraws the rows from the other list.
			OrderSummary order = orders.get(position);
			// A fresh row is inflated each time and convertView is ignored, so every row's tags
			// and listeners are rebuilt.
			convertView  = inflater.inflate(R.layout.order_item, null);
			TextView orderSnText = (TextView)convertView.findViewById(R.id.orderitem_text3);
			TextView stateText = (TextView)convertView.findViewById(R.id.orderitem_text4);
			TextView amountText = (TextView)convertView.findViewById(R.id.orderitem_text5);
			ImageButton cancel = (ImageButton)convertView.findViewById(R.id.orderitem_cancel);
			ImageButton nopay = (ImageButton)convertView.findViewById(R.id.orderitem_nopay);
			ImageView view1 =(ImageView)convertView.findViewById(R.id.jumpInfo);
			//设置tag
			convertView.setTag(R.string.TAG_FLAG_STRING, TAG_OCL_JUMPINFO);
			// The position is stored under the same index key on the row and on both buttons,
			// which OrderOCL reads back.
			convertView.setTag(R.string.TAG_INDEX_STRING, new Integer(position));
			cancel.setTag(R.string.TAG_FLAG_STRING, TAG_OCL_CANCEL);
			cancel.setTag(R.string.TAG_INDEX_STRING, new Integer(position));
			nopay.setTag(R.string.TAG_FLAG_STRING, TAG_OCL_NOPAY);
			nopay.setTag(R.string.TAG_INDEX_STRING, new Integer(position));
			//设置监听
			convertView.setOnClickListener(mOrderOCL);
			cancel.setOnClickListener(mOrderOCL);
			nopay.setOnClickListener(mOrderOCL);
			//状态不同，处理不一样
			//是否已支付
			if("1".equals(order.getPay_status()) || "0".equals(order.getPay_status())){//未支付，可进行支付操作
				// Pay status "0" or "1" shows the go-to-pay icon and "2" shows the paid icon; any
				// other value keeps the layout default.
				nopay.setImageResource(R.drawable.gotopay_ico);
			}
			else if("2".equals(order.getPay_status())){//已支付，显示“已支付”
				nopay.setImageResource(R.drawable.paid_ico);
				cancel.setImageResource(R.drawable.cancelorder);
			}
			//进度
			if(order.getOrder_status()<=10){
				// This check runs after the pay-status branch, so it decides the final cancel
				// icon, e.g. order status 8 with pay status "2" ends up with cancelorder_enable.
				cancel.setImageResource(R.drawable.cancelorder_enable);
			}else {
				cancel.setImageResource(R.drawable.cancelorder);
			}
			//状态
			stateText.setText(OrderSummary.getStateString(order.getOrder_status()));
			orderSnText.setText(order.getOrder_sn());
			// The goods amount is shown, while the pay and details actions pass the order amount.
			amountText.setText(""+order.getGoods_amount()+"元");
			return convertView;
		}
	}
	/**
	 * One shared instance handles the whole row and both of its buttons; every click ends with
	 * initShow, which returns to the in-progress tab.
	 */
	private class OrderOCL implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Every view that gets this listener has the index tag set in getView, so the cast
			// never sees a missing tag.
			final int index = (Integer) v.getTag(R.string.TAG_INDEX_STRING);
			if(TAG_OCL_CANCEL.equals(v.getTag(R.string.TAG_FLAG_STRING))){//订单取消
				final YGXDialog dialog = new YGXDialog(getActivity());
				//已支付的订单不能取消
				if(orders.get(index).getPay_status().equals("2")){
					// A paid order ("2") is refused with a toast before any dialog is built into
					// view.
					MyApp.toastString("订单已在进行中，不能取消");
					return;
				}
				//判断进度
				if(orders.get(index).getOrder_status()<5){
					// Only order status below 5 asks for confirmation; statuses 5 and up on an
					// unpaid order fall through with no feedback, e.g. status 6 does nothing.
					dialog.show("您确定要取消订单吗？", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							//取消
							cancelOrder(orders.get(index).getOrder_id(),index);
						}
					}, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				
			}else if(TAG_OCL_NOPAY.equals(v.getTag(R.string.TAG_FLAG_STRING))){//订单未支付，跳转到支付页
				//判断是否可以支付状态
				OrderSummary order = orders.get(index);
				//判断进度
				if(order.getOrder_status()>=10){
					// Status 10 or more is a finished order and cannot be paid from here.
					return;
				}
				//判断是否是未支付或待支付
				if("0".equals(order.getPay_status()) || "1".equals(order.getPay_status())){
					//可以支付
					Intent i=new Intent();
					// The amount is passed as a string built from the order amount, together with
					// the order id under the key "CurrrentOrder_id".
					i.putExtra("amount", String.valueOf(order.getOrder_amount()));
					i.putExtra("CurrrentOrder_id", order.getOrder_id());
					i.setClass(getActivity(), PayOrderLast_Activity.class);
					startActivity(i);
				}else if("2".equals(order.getPay_status())){
					//已支付，不能支付
				}
			}else if(TAG_OCL_JUMPINFO.equals(v.getTag(R.string.TAG_FLAG_STRING))){
				// A tap on the row body opens the detail page through HomeActivity with the order
				// id and order amount.
				jumpToOrderInfo(orders.get(index).getOrder_id(),orders.get(index).getOrder_amount());
			}
			// Runs after the pay activity has been started too, so the list is redrawn on every
			// click path except the two early returns.
			initShow();
		}
		
	}
	
	/**
	 * 返回按键处理
	 */
	private void addBack(){
		// Queues a runnable on AppBusiness's back stack; when it runs it either switches the
		// running HomeActivity to the basket or opens HomeActivity on the "basket" page.
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
			
			@Override
			public void run() {
				// The tab switch is posted with runOnUiThread, because the runnable may be called
				// off the UI thread.
				if(AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity){
					//刷新
					final HomeActivity home = (HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							home.changeToBasket(true);
						}
					});
				}else{
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(),
							"basket", true);
				}
			}
		});
	}

	/**
	 * getOrderList passes these fields to themselves, so the assignment keeps the same list and
	 * only the redraw matters.
	 */
	public void Success(ArrayList<OrderSummary> ordersSuccess) {
		finishedOrders = ordersSuccess;
		initShow();
	}

	public void Inprogress(ArrayList<OrderSummary> ordersInprogress) {
		inProgressOrders = ordersInprogress;
		initShow();
		
	}

	/**
	 * 获取订单列表
	 */
	public void getOrderList(){
		// Each call builds its own HttpUtils but shares MyApp's cookie store, so the server sees
		// the logged-in session.
		HttpUtils http = new HttpUtils();
		JSONObject jo=new JSONObject();
		RequestParams params = new RequestParams();
		try {
			// A JSON failure only prints its trace, and the request is still sent with whatever
			// body was built.
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");		
		try {
			StringEntity entity = new StringEntity(jo.toString(),"utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// Sent as a raw UTF-8 JSON body rather than form parameters, which is why the Content-Type
		// header is set.
		http.send(HttpRequest.HttpMethod.POST,"https://www.ordersvc.example/OrderInfo/GetUserOrdersInfo",
				params,new RequestCallBack<String>(){
					public void onStart() {
						super.onStart();
						// The progress dialog opens when the request starts, so both callbacks
						// expect progressDialog to be set.
						setProgress();
					};
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						MyApp.toastString("订单加载失败!!");
						progressDialog.dismiss();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						JSONObject jo;
						try {
							jo = new JSONObject(jsonString);
							// The body must be an object whose "Data" value is a JSON array
							// string; a missing key throws JSONException and the lists stay as
							// they were.
							String Data = jo.getString("Data");
							List<OrderSummary> mOrderinfo = JSON.parseArray(Data,OrderSummary.class);
							// The lists are cleared in place, so the adapter's orders reference
							// stays valid.
							inProgressOrders.clear();
							finishedOrders.clear();
							//将进行中和完成的订单分为两个集合，状态为4的订单不显示
							for(int i=0;i< mOrderinfo.size();i++){
								// Sorting example: statuses 2, 4, 10 and 12 give in-progress [2]
								// and finished [10, 12]; status 4 is dropped from both.
								if(mOrderinfo.get(i).getOrder_status()!=4){
									if(mOrderinfo.get(i).getOrder_status()>=10){
										finishedOrders.add(mOrderinfo.get(i));
									}else{
										inProgressOrders.add(mOrderinfo.get(i));
									}
								}
							}
							
							// Both calls run initShow, so the tabs end on in-progress with the
							// fresh data.
							Inprogress(inProgressOrders);
							Success(finishedOrders);
							progressDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure only closes the dialog and leaves the lists as they
							// were.
							progressDialog.dismiss();
						}
					}
			
		});

	}
	
	/**
	 * 取消订单
	 * @param orderId
	 * @param index
	 */
	public void cancelOrder(String orderId, final int index) {
		// Posts user_id and order_id; the index argument is not read in this method.
		HttpUtils http = new HttpUtils();
		JSONObject jo=new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
			// The order id comes from the selected list at the moment the user confirms the
			// dialog.
			jo.put("order_id", orderId);
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");		
		try {
			StringEntity entity = new StringEntity(jo.toString(),"utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "https://www.ordersvc.example/OrderInfo/CancelUserOrder",
				params, new RequestCallBack<String>(){
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						MyApp.toastString("订单取消成功");
						// Both lists are emptied before getOrderList refills them from the server,
						// and no local entry is removed.
						inProgressOrders.clear();
						finishedOrders.clear();
						getOrderList();
					}
		});
	}

	@Override
	public void saveBack() {
		// Satisfies PageBaseInterface by queuing this page's back handler.
		addBack();
	}
}
