/*
 * Lists shops on a HomeActivity page as a fragment with four stacked XListViews. Data comes from
 * four sources: a default list, a hot ranking, a nearby list tied to the Baidu location fix, and a
 * ranking picked in a popup. Replies arrive on xUtils callbacks or as Messages to handler, are
 * parsed with org.json or fastjson into DefaultList rows, and are bound to Capacity, HotAdapter or
 * Near adapters. Adapters report the tapped shop back through the ShopIdInter callbacks, which
 * fill ShopId, ShopName and isVerify for the quick-order button. The list listeners share one page
 * counter, and each request that starts replaces the single progressDialog field.
 */
package com.dorvimex.yganxi.activities.around;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.view.listview.XListView;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.ExpandTabView;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.activities.views.ViewRight;
import com.dorvimex.yganxi.adapter.Capacity;
import com.dorvimex.yganxi.adapter.HotAdapter;
import com.dorvimex.yganxi.adapter.Near;
import com.dorvimex.yganxi.adapter.ProductListPopAdapter;
import com.dorvimex.yganxi.adapter.ShopIdInter;
import com.dorvimex.yganxi.bean.Coupon;
import com.dorvimex.yganxi.bean.DefaultList;
import com.dorvimex.yganxi.bean.TabLinkBean;
import com.dorvimex.yganxi.manager.beans.Distance;
import com.dorvimex.yganxi.manager.beans.LongitudeAndLatitude;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.AroundBusiness;
import com.dorvimex.yganxi.manager.business.NetCallBack;
import com.dorvimex.yganxi.net.ExecHot;
import com.dorvimex.yganxi.net.ExecNear;
import com.dorvimex.yganxi.net.ProtocolControl;
import com.dorvimex.yganxi.tools.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the "around" shop page. It stacks four pull-to-refresh lists in one layout and
 * shows one at a time: defaultListView for default shops, hotListView for hot shops, nearListView for nearby
 * shops and sortedListView for the type chosen in the popup.
 */
public class Nearby extends Fragment implements PageBaseInterface, View.OnClickListener, AroundBusiness.AroundBusinessCallBack, StateChangeListener,NetCallBack,ShopIdInter,XListView.IXListViewListener{
	/**
	 * Host activity, cast from getActivity() in onCreateView and again by the back button.
	 * Intents, ImageViews and progress dialogs are built from it, so it must be set before any of
	 * them.
	 */
	private HomeActivity instance;
	AroundPageAdapter adapter;
	ForShopId forShopId;
	HotAdapter hotadapter;
	/**
	 * defaultAdapter is created once by handler case 2 over moren. loadMoreAdapter is replaced on
	 * every load-more reply of the sorted list.
	 */
	Capacity defaultAdapter,loadMoreAdapter;
	Near nearadapter;
	private TextView NearbyStoresTv,HotStoresTv;
	private XListView defaultListView,hotListView,nearListView,sortedListView;
	View aroundPage;
	/**
	 * Gates the location listener. While true, each fix starts a nearby request. A successful
	 * nearby reply sets it false and a failed one sets it back to true, so the periodic fixes stop
	 * asking once a nearby list has loaded.
	 */
	Boolean flag = true;
	
	private List<StoreInfo> storeInfos;
	ImageView[] imageViews;
	public static final String TAG = "AROUNDPAGE";
	private String title;
	private LinearLayout ll_tab;
	private RelativeLayout quick_order;
	Navigation mNavigation;
	private View popupView;
	private PopupWindow mPopupWindow;
	private RelativeLayout rl_select_type;
	private View tv_bg_shadow;//蒙蔽的背景
	private TextView tv_type_text,tv_heard_right,tv_heard_left;
	private TextView  current_message_tv;//距离我最近 
	private ProgressDialog progressDialog;
	private TextView ll_smart;
	
	/**
	 * Filled by getisverify; the value 1 makes the quick-order button refuse to open the order
	 * screen.
	 */
	private int isVerify;
	/**
	 * Holds the latest location fix as strings, written by the location listener and read by
	 * requestNearData and Distance.fromUser. The same instance is handed to every adapter built
	 * here.
	 */
	LongitudeAndLatitude lal = new LongitudeAndLatitude();
	private ViewRight viewRight;
	private List<DefaultList> capactList = new ArrayList<DefaultList>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ExpandTabView expandTabView;
	String ShopName,Choose_Url;
	private int ShopId;
	
	/**
	 * Header labels. Index 0 is shown at start, 1 by the nearby tab, and 2 by the hot tab; index 1
	 * is also compared in requestCapacity to spot the 离我最近 popup choice.
	 */
	String[] current_View ={"默认店铺","离我最近","热门店铺","人气最高店铺","评价最好店铺","人均消费"};
	/**
	 * Index 0 backs four popup entries and index 1 only the 人气最高 entry; see list().
	 */
	String[] tabLink = {"https://www.shop-service.example/CleanerShop/MostEvaluationShopRankings","https://www.shop-service.example/CleanerShop/MostPopularShopRankings"};
	private List<Coupon> couponInfo;
	/**
	 * onSuccess only appends parsed hot rows here, so each hot reply adds to what is already
	 * shown.
	 */
	public List<DefaultList> hotStoreList = new ArrayList<DefaultList>();
	/**
	 * Replaced as a whole by each nearby reply.
	 */
	private List<DefaultList> nearbyList;
	/**
	 * Runs the app-wide back action, then shows the bottom tab bar again, which
	 * changeTabFlag(true) may have hidden.
	 */
	private Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
			instance = (HomeActivity) getActivity();
			ll_tab = instance.getLinearLayoutTab();
			ll_tab.setVisibility(View.VISIBLE);
		}
	}, "", R.drawable.red_back);
	/**
	 * Opens shop search; it needs instance, which onCreateView assigns.
	 */
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(instance,SearchShop.class);
			startActivity(intent);
		}
	}, "", R.drawable.search);

	
	LocationClient client;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		aroundPage = inflater.inflate(R.layout.around, null);
		// Location starts before the views exist, yet its callback later uses progressDialog and
		// nearListView through requestNearData.
		initLocate();
		// instance must be set before initView and initStoreList, which build intents and
		// ImageViews from it.
		instance = (HomeActivity) getActivity();
		ll_tab = instance.getLinearLayoutTab();
		// The "title" argument is required here and is shown in the navigation bar by initView.
		title = getArguments().getString("title");
		initView(aroundPage);// 初始化界面
		initPopWindow();
		// The list lookups must come before the listener setup and defaultTab below, which act on
		// these views.
		defaultListView = (XListView) aroundPage.findViewById(R.id.listView1);
		hotListView = (XListView) aroundPage.findViewById(R.id.listView2);
		nearListView = (XListView) aroundPage.findViewById(R.id.listView3);
		sortedListView = (XListView) aroundPage.findViewById(R.id.listView4);
		
		// All four lists allow pull-up loading. Each has its own listener, except sortedListView, which
		// uses this fragment.
		sortedListView.setPullLoadEnable(true);
		sortedListView.setXListViewListener(this);
		
		nearListView.setPullLoadEnable(true);
		nearListView.setXListViewListener(new NearListListener());
		
		hotListView.setPullLoadEnable(true);
		hotListView.setXListViewListener(new HotListListener());
		
		
		defaultListView.setPullLoadEnable(true);
		defaultListView.setXListViewListener(new DefaultListListener());
		
		// The adapter needs storeInfos and imageViews built before the first data arrives.
		initStoreList(); //初始化列表
		defaultTab();
		// Page 1 with "Down" puts the first default page in moren, which handler case 2 then
		// binds.
		getShopDefaultList("Down", 1);
		// The hot ranking request runs on its own thread; its reply comes back through handler.
		new Thread(new HotListRequest()).start();
		// The callback is bound before getStoreInfoList so its result can reach
		// getStoreInfoListSuccess.
		AroundBusiness.getAroundBusiness_Quick().bindAroundBusinessCallBack(this);
		AroundBusiness.getAroundBusiness_Quick().getStoreInfoList();
		return aroundPage;
	}

	
	
	/**
	 * Sends the hot ranking request through ExecHot with this fragment as the callback target and
	 * handler as the reply target; it is reached from HotListRequest on a worker thread.
	 */
	public void requestData() {
		ProtocolControl	 aroundProtocol = new ExecHot(this);
		aroundProtocol.PostRequest("https://www.shop-service.example/CleanerShop/MostPopularShopRankings", handler);
	}
	private Handler changeLocationHandlr = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8:
				msg.getData().getString("itemId");
				break;
			}
		};
	};
	
	
	// 初始化布局view
	private void initView(View view) {
		tv_heard_right = (TextView) view.findViewById(R.id.tv_heard_right);
		tv_heard_right.setOnClickListener(this);
		tv_heard_left = (TextView) view.findViewById(R.id.tv_heard_left);
		tv_heard_left.setOnClickListener(this);
		quick_order = (RelativeLayout) view.findViewById(R.id.quick_order);
		current_message_tv = (TextView) view.findViewById(R.id.current_message_tv);
		tv_type_text = (TextView) view.findViewById(R.id.tv_type_text);
		tv_bg_shadow = view.findViewById(R.id.tv_bg_shadow);
		// The header starts on 默认店铺, matching the default list that defaultTab shows.
		current_message_tv.setText(current_View[0]);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) view.findViewById(R.id.around_navigation),title, leftInfo, rightInfo);
		
		NearbyStoresTv = (TextView) view.findViewById(R.id.ll_arround);
		HotStoresTv = (TextView) view.findViewById(R.id.ll_top);
		NearbyStoresTv.setOnClickListener(this);
		HotStoresTv.setOnClickListener(this);
		expandTabView = (ExpandTabView)view.findViewById(R.id.expandTabView);
		quick_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//当前为1时，商家不可提供服务。
				if(isVerify == 1){
					MyApp.toastString("此商家暂时无法下单");
				}else{
					Intent intent = new Intent(instance,OrderGroupActivity.class);
					// The extras below are read from the ShopId and ShopName fields, which
					// getShopId(int) and getShopName(String) set. Until a shop reports, they hold
					// 0 and null.
					forShopId = adapter;
					forShopId.getShopId();
					forShopId.getShopName();
					intent.putExtra("shop_id", String.valueOf(ShopId));
					intent.putExtra("shop_name", ShopName);
					startActivity(intent);
				}
			}
		});

		// 选择分类
		rl_select_type = (RelativeLayout) view
				.findViewById(R.id.rl_select_type);
		rl_select_type.setOnClickListener(this);
	
	}
	//初始化列表
	public void initStoreList(){
		storeInfos = AroundBusiness.getAroundBusiness_Quick().getStoreBeans();
		// One fresh ImageView per store, matched to storeInfos by index; an empty store list gives
		// an empty array.
		imageViews = new ImageView[storeInfos.size()];
		for (int i = 0; i < storeInfos.size(); i++) {
			imageViews[i] = new ImageView(instance);
		}
		adapter = new AroundPageAdapter(getActivity(), storeInfos,imageViews, this, lal);
	}
	
	@Override
	public void saveBack() {
		addBack();
	}
	
	/**
	 * Registers a back action. When run, it returns to the around page: inside HomeActivity
	 * through changeToAround on its UI thread, otherwise through HomeActivity.JumpTopage.
	 */
	private void addBack() {
		
		// 添加返回事件
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
			@Override
			public void run() {
				if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
					final HomeActivity home = (HomeActivity) AppBusiness
							.getAppBusiness_Quick().getRunningActivity();
					// changeToAround touches views, so it is posted to the UI thread because the
					// back action may run elsewhere.
					home.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							home.changeToAround(true, 1);
						}
					});

				} else {
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick()
							.getRunningActivity(), "around", true);
				}
			}
		});
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_heard_left:
			// The left header button closes the whole host activity, not just this page.
			this.getActivity().finish();
			break;
		case R.id.tv_heard_right:
			Intent intent = new Intent(instance,SearchShop.class);
			startActivity(intent);
			break;
		case R.id.ll_arround:
			// The tab handlers switch the visible list and colours; the header text is then set
			// from current_View.
			changeToArround();
			current_message_tv.setText(current_View[1]);
			break;
		case R.id.ll_top:
			changeToTop();
			current_message_tv.setText(current_View[2]);
			break;
		case R.id.rl_select_type: {
			// The arrow rotates and keeps its end state, since fillAfter is set. The popup opens
			// below the tapped row and the shadow view dims the rest; the popup's dismiss listener
			// undoes both.
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.product_list_arr_rotate);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					aroundPage.findViewById(R.id.iv_select_type).setBackgroundResource(R.drawable.global_arrow_down);
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					tv_bg_shadow.clearAnimation();
				}
			});
			
			aroundPage.findViewById(R.id.iv_select_type).startAnimation(anim);
			
			mPopupWindow.showAsDropDown(v);
			tv_bg_shadow.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}
	
	// 初始化PopupWindow
		private void initPopWindow() {
			popupView = getActivity().getLayoutInflater().inflate(
					R.layout.popupwindow_layout_type, null);

			// The last argument makes the popup focusable, so it takes key and touch input while
			// shown.
			mPopupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable, even an empty one, is set so that touches outside and the
			// back key can dismiss the popup on older platform versions.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Reverse rotation and hidden shadow mirror what the rl_select_type click set
					// up.
					Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.product_list_arr_rotate_back);
					anim.setFillAfter(true);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							aroundPage.findViewById(R.id.iv_select_type).setBackgroundResource(R.drawable.global_arrow_up2);
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							tv_bg_shadow.clearAnimation();
						}
					});
					aroundPage.findViewById(R.id.iv_select_type).startAnimation(anim);
					tv_bg_shadow.setVisibility(View.GONE);
				}
			});
			ListView lv_pop = (ListView) popupView.findViewById(R.id.lv_pop);
			ProductListPopAdapter pop_adapter = new ProductListPopAdapter(getActivity());
			pop_adapter.setList(list());
			lv_pop.setAdapter(pop_adapter);
			lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// The tapped row is marked checked and its title is shown in both header texts.
				// Only the type text is highlighted, and page 1 of the row's link is fetched with
				// "Down" before the popup closes. Choose_Url is kept so the sorted list's refresh
				// and load-more reuse the same link.
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ProductListPopAdapter adapter = (ProductListPopAdapter) arg0.getAdapter();
					TabLinkBean itemBean = adapter.getItem(arg2);
					adapter.setitemCheck(arg2);
					tv_type_text.setText(itemBean.getTabtitle().toString());
					current_message_tv.setText(itemBean.getTabtitle().toString());
					tv_type_text.setTextColor(getResources().getColor(R.color.home_table_bg));
					HotStoresTv.setTextColor(getResources().getColor(R.color.txt_color));
					NearbyStoresTv.setTextColor(getResources().getColor(R.color.txt_color));
					Choose_Url = itemBean.getTab_link().toString();
					System.out.println("Choose_Url----"+Choose_Url);
					requestCapacity(Choose_Url, "Down",  1);
					mPopupWindow.dismiss();
				}
			});
		}
		
		
	
	//列表规则
		public List<TabLinkBean> list(){
			List<TabLinkBean> list = new ArrayList<TabLinkBean>();
			TabLinkBean sort = new TabLinkBean();
			sort.setTabtitle("智能排序");
			sort.setTab_link(tabLink[0]);
			
			TabLinkBean  bestNear= new TabLinkBean();
			bestNear.setTabtitle("离我最近");
			bestNear.setTab_link(tabLink[0]);
			
			TabLinkBean  popularity_height= new TabLinkBean();
			popularity_height.setTabtitle("人气最高");
			popularity_height.setTab_link(tabLink[1]);
			
			TabLinkBean  appraise= new TabLinkBean();
			appraise.setTabtitle("评价最好");
			appraise.setTab_link(tabLink[0]);
			
			TabLinkBean  averageSpend= new TabLinkBean();
			averageSpend.setTabtitle("人均消费");
			averageSpend.setTab_link(tabLink[0]);
			
			list.add(sort);
			list.add(bestNear);
			list.add(popularity_height);
			list.add(appraise);
			list.add(averageSpend);
			
			return list;
		}
		
	
	/**切换到热门区*/
	private void changeToTop() {
		HotStoresTv.setTextColor(getResources().getColor(R.color.home_table_bg));
		NearbyStoresTv.setTextColor(getResources().getColor(R.color.txt_color));
		tv_type_text.setTextColor(getResources().getColor(R.color.txt_color));
		defaultListView.setVisibility(View.GONE);
		hotListView.setVisibility(View.VISIBLE);
		nearListView.setVisibility(View.INVISIBLE);
		sortedListView.setVisibility(View.INVISIBLE);
		
	}
	
	
	/**切换到附近店铺区*/
	private void changeToArround() {
		NearbyStoresTv.setTextColor(getResources().getColor(R.color.home_table_bg));
		HotStoresTv.setTextColor(getResources().getColor(R.color.txt_color));
		tv_type_text.setTextColor(getResources().getColor(R.color.txt_color));
		defaultListView.setVisibility(View.INVISIBLE);
		hotListView.setVisibility(View.INVISIBLE);
		nearListView.setVisibility(View.VISIBLE);
		sortedListView.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Shows the default list with no tab highlighted; onCreateView calls it once at start.
	 */
	public void defaultTab(){
		HotStoresTv.setTextColor(getResources().getColor(R.color.txt_color));
		NearbyStoresTv.setTextColor(getResources().getColor(R.color.txt_color));
		tv_type_text.setTextColor(getResources().getColor(R.color.txt_color));
		defaultListView.setVisibility(View.VISIBLE);
		hotListView.setVisibility(View.INVISIBLE);
		nearListView.setVisibility(View.INVISIBLE);
		sortedListView.setVisibility(View.INVISIBLE);
	  }
	
	@Override
	public void getStoreInfoListSuccess(ArrayList<StoreInfo> mStoreInfos) {
		storeInfos = mStoreInfos;
	}

	@Override
	public void getStoreInfoListFailed() {

	}

	@Override
	public void getStoreDetailListSuccess(ArrayList<StoreInfo> mStoreInfos) {

	}

	@Override
	public void getStoreDetailFailed() {

	}





	@Override
	public void changeTabFlag(boolean flag) {
			if (flag) {
			quick_order.setVisibility(View.VISIBLE);
			ll_tab.setVisibility(View.GONE);
		} else {
			quick_order.setVisibility(View.GONE);
			ll_tab.setVisibility(View.VISIBLE);
		}
	}

	

	@Override
	public void getStorePriceListSuccess(
			ArrayList<StoreClothPriceInfo> storeClothPriceInfos) {
	}

	@Override
	public void getStorePriceFailed() {

	}
	
	public void initLocate(){
		//接收定位监听
		client = new LocationClient(getActivity());
		// Each fix, while flag is true, stores the latitude and longitude as text in lal and asks
		// for nearby shops using the shared page counter, which is 0 on the first fix unless a
		// list listener has already bumped it.
		client.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				if(flag){
					lal.setLat1(arg0.getLatitude()+"");
					lal.setLng1(arg0.getLongitude()+"");
					requestNearData("Down", page);
				}
			}
		});
		
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode, bd09ll coordinates, and a fix every 50000 ms, with address and
		// device direction included.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(50000); //每50秒定位一次
		option.setIsNeedAddress(true); //取得详细位置
		
		option.setNeedDeviceDirect(true);
		client.setLocOption(option);
		// start() begins periodic locating, and requestLocation asks for a fix now instead of
		// waiting a full interval.
		client.start();
		client.requestLocation(); //异步请求定位
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The client started with this view stops with it; a new view starts its own.
		client.stop();
	}
	
	@Override
	public void onSuccess(String jsonObject) throws JSONException {
		/** 解析热门 **/
   String JsonString = jsonObject;
   // remove BOM
   JsonString = JsonString.replace("\uFEFF", ""); 
   if (JsonString != null && JsonString.startsWith("\uFEFF")) {  
       JsonString = JsonString.substring(1);  
   }
		// The reply must hold a "Data" array. Keys read with getString or getInt are required and
		// throw JSONException, stopping the loop with earlier rows already added. optString keys
		// fall back to an empty string.
		JSONObject object = new JSONObject(JsonString);
		JSONArray HotArray = object.getJSONArray("Data");
		for(int i = 0 ;i < HotArray.length();i++){
		DefaultList hotData = new DefaultList();
		String name = HotArray.getJSONObject(i).getString("name");
		int shop_id = HotArray.getJSONObject(i).getInt("shop_id");
		String shop_name = HotArray.getJSONObject(i).getString("shop_name");
		String shop_address = HotArray.getJSONObject(i).optString("shop_address");
		String address_point = HotArray.getJSONObject(i).optString("address_point");
		String title = HotArray.getJSONObject(i).optString("title");
		String shop_hours = HotArray.getJSONObject(i).optString("shop_hours");
		int is_generalize = HotArray.getJSONObject(i).getInt("is_generalize");
		int is_approve = HotArray.getJSONObject(i).getInt("is_approve");
		int is_verify = HotArray.getJSONObject(i).getInt("is_verify");
		String apply_time = HotArray.getJSONObject(i).optString("apply_time");
		String shop_introduction = HotArray.getJSONObject(i).optString("shop_introduction");
		int shop_discount =  HotArray.getJSONObject(i).getInt("shop_discount");
		String picture = HotArray.getJSONObject(i).optString("picture");
		int sort = HotArray.getJSONObject(i).getInt("sort");
		int count = HotArray.getJSONObject(i).getInt("count");
		int star = HotArray.getJSONObject(i).getInt("star");
		
		hotData.setName(name);
		hotData.setShop_id(shop_id);
		hotData.setShop_name(shop_name);
		hotData.setShop_address(shop_address);
		hotData.setAddress_point(address_point);
		hotData.setTitle(title);
		hotData.setShop_hours(shop_hours);
		hotData.setIs_generalize(is_generalize);
		hotData.setIs_approve(is_approve);
		hotData.setIs_verify(is_verify);
		hotData.setApply_time(apply_time);
		hotData.setShop_introduction(shop_introduction);
		hotData.setShop_discount(shop_discount);
		hotData.setPicture(picture);
		hotData.setSort(sort);
		hotData.setStar(star);
		hotData.setCount(count);
		hotStoreList.add(hotData);
		
		
		}
		// The adapter is made once over hotStoreList; later replies append to that same list and
		// only notify.
		if (hotadapter == null) {
			hotadapter = new HotAdapter(getActivity(), hotStoreList,this, lal);
			hotadapter.setShopInfo(this);
			hotListView.setAdapter(hotadapter);
		} else {
			hotadapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(String jsonObject) {
		// Before any request has started, progressDialog is still null.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/** Near Protocol**/
	private void requestNearList(){
		String latitute = lal.getLat1();
		String longitude = lal.getLng1();
		ProtocolControl aroundProtocol = new ExecNear(this,longitude,latitute);
		aroundProtocol.PostRequest("https://www.shop-service.example/CleanerShop/GetShopsForPoint", handler);
	}

	 /**
	  * One page counter shared by the sorted, nearby, hot and default list listeners, so pulling
	  * any list changes the page the next sorted or nearby request sends.
	  */
	 int page = 0;
	/**
	 * Posts the current location and page as JSON, {"lng1","lat1","pagesize"}, to the nearby
	 * endpoint. The parameter page shadows the field. SortBy "Down" comes from a refresh or a
	 * location fix; any other value comes from load-more.
	 */
	public void requestNearData(String SortBy,int page){
		HttpUtils httpUtils = new HttpUtils();
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jsonObject.put("lng1", lal.getLng1());
			jsonObject.put("lat1", lal.getLat1());
			jsonObject.put("pagesize", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop-service.example/CleanerShop/GetShopsForPoint", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed request re-arms flag so the next location fix tries again.
				progressDialog.dismiss();
				flag = true;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					String Data = jsonObject.getString("Data");
					// fastjson maps the "Data" text straight onto DefaultList fields; a missing
					// "Data" key throws JSONException into the catch below.
					nearbyList = JSON.parseArray(Data, DefaultList.class);
					if(SortBy != null && SortBy.equals("Down")){
						if(nearadapter==null){
							nearadapter = new Near(getActivity(), nearbyList,Nearby.this, lal);
							nearadapter.setShopInfo(Nearby.this);
							nearListView.setAdapter(nearadapter);
						}else{
							// The adapter keeps the list it was made with, so a new response needs a new adapter.
							nearadapter = new Near(getActivity(), nearbyList,Nearby.this, lal);
							nearadapter.setShopInfo(Nearby.this);
							nearListView.setAdapter(nearadapter);
						}
					}else{
						List<DefaultList> rows = new ArrayList<DefaultList>();
						for(int i = 0 ; i < nearbyList.size();i++){
							rows.add(nearbyList.get(i));
						}
						nearadapter = new Near(getActivity(), nearbyList,Nearby.this, lal);
						if(nearadapter != null){
							nearadapter.setShopInfo(Nearby.this);
							nearListView.setAdapter(nearadapter);
						}else{
							nearadapter.notifyDataSetChanged();
						}

					}
				
				} catch (JSONException e) {
					progressDialog.dismiss();
					e.printStackTrace();

				}
				// Reached after any successful HTTP reply, even when parsing failed, so later
				// location fixes no longer request.
				flag=false;
			}
			
			// The dialog is shown when the request starts; the success, failure and parse-error
			// paths dismiss it.
			public void onStart() {
				super.onStart();
				setProgress();
			};
		});
	}

	/**
	 * Fetches one page from the ranking link picked in the popup and shows it in sortedListView.
	 * Only "pagesize" is sent, so the order comes from the link, plus a local distance sort for
	 * 离我最近.
	 */
	private void requestCapacity(final String Choose_Url,final String SortBy, int page){
		HttpUtils httpUtils = new HttpUtils();
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jsonObject.put("pagesize", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, Choose_Url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressDialog.dismiss();
			}
			@SuppressLint("UseValueOf")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				progressDialog.dismiss();
				// The sorted list is brought forward before parsing, so it is shown even if the
				// reply fails to parse.
				showCapacityListView();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					String Data = jsonObject.getString("Data");
					capactList = JSON.parseArray(Data, DefaultList.class);
					// In list() every entry except 人气最高 uses tabLink[0], so the entry picked (its
					// title in tv_type_text) decides: only 离我最近 gets the distance fill-in and sort.
					if(Choose_Url.equals("https://www.shop-service.example/CleanerShop/MostEvaluationShopRankings")
							&& current_View[1].equals(tv_type_text.getText().toString())){
						for(int i = 0 ; i < capactList.size();i++){
							// address_point is expected as two comma-separated numbers, passed to
							// Distance.fromUser as la and lo. The formatted distance keeps the
							// text before its first "k"; for example "1.2km" is stored as "1.2".
							String[] strs =  capactList.get(i).getAddress_point().split("[,]");
							Double la = Double.parseDouble(strs[0]);
							Double lo = Double.parseDouble(strs[1]);
							
							double distance = Distance.fromUser(lal, la, lo);
						    String[] disKms= 	NumberUtils.distanceFormat(distance).split("k");
							capactList.get(i).setDistance(disKms[0]);
						}
						// Sorts ascending by the stored distance text read as a number, so "0.8"
						// comes before "1.2".
						Collections.sort(capactList, new Comparator<Object>(){
							@SuppressLint("UseValueOf")
							public int compare(Object o1, Object o2) {
								DefaultList D1=(DefaultList) o1;
								DefaultList D2=(DefaultList) o2;
								return new Double(D1.getDistance()).compareTo(new Double(D2.getDistance()));
							}
						});
					
					}
					// One fresh ImageView per row, matching capactList by index, is handed to the
					// new adapter.
					imageViews = new ImageView[capactList.size()];
					for (int i = 0; i < capactList.size(); i++) {
						imageViews[i] = new ImageView(instance);
					}
					// Both branches give sortedListView a fresh adapter over this response only, so the
					// list shows just the latest page rather than adding pages together.
					if(SortBy != null && SortBy.equals("Down")){
						Capacity adapter = new Capacity(instance, capactList,
								imageViews,Nearby.this, lal);
						adapter.setShopInfo(Nearby.this);
						sortedListView.setAdapter(adapter);
					}else{
						List<DefaultList> rows = new ArrayList<DefaultList>();
						for(int i = 0 ; i < capactList.size();i++){
							rows.add(capactList.get(i));
						}
						
						loadMoreAdapter = new Capacity(instance, rows,
								imageViews,Nearby.this, lal);
						if(loadMoreAdapter != null){
							loadMoreAdapter.setShopInfo(Nearby.this);
							sortedListView.setAdapter(loadMoreAdapter);
						}else{
							loadMoreAdapter.notifyDataSetChanged();
						}
					
					}
				
					
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
				
				
			}
			@Override
			public void onStart() {
				super.onStart();
				setProgress();
			}
			
			
		});
	}
	/**
	 * Any popup result forces sortedListView in front, whichever tab was showing.
	 */
	private void showCapacityListView(){
		defaultListView.setVisibility(View.GONE);
		hotListView.setVisibility(View.GONE);
		nearListView.setVisibility(View.GONE);
		sortedListView.setVisibility(View.VISIBLE);
	}
	
	
/**
 * Row view holder with image and text slots.
 */
class ViewHolder{
	ImageView iv_true,is_approve;
	TextView store_name,title;
}
	@Override
	public void getisverify(int isverify) {
		this.isVerify = isverify;
	}
	@Override
	public void getShopId(int shopId) {			
			ShopId = shopId;
			System.out.println("ShopId****"+ShopId);
		}
	@Override
	public void getShopName(String ShopName) {				
			this.ShopName = ShopName;
			System.out.println("ShopName****"+ShopName);
		}
	
	
	
	@Override
	public void onRefresh() {
		page++;
		requestCapacity(Choose_Url,"Down",page);
		System.out.println("Choose_Url========="+Choose_Url);
		onLoad();
		
	}
		@Override
	public void onLoadMore() {
		page++;
		requestCapacity(Choose_Url,"",page);
		onLoad();
	}
	/**
	 * Ends the refresh and load-more animations of the sorted list and stamps the time with the
	 * default date-time format. onLoad1, onLoad2 and onLoad3 do the same for the default, hot and
	 * nearby lists.
	 */
	public void onLoad() {
		Date now = new   Date();
		DateFormat d1 = DateFormat.getDateTimeInstance( );
		sortedListView.stopRefresh();
		sortedListView.stopLoadMore();
		sortedListView.setRefreshTime(d1.format(now));
	}
	
	public void onLoad3() {
		Date now = new   Date();
		DateFormat d1 = DateFormat.getDateTimeInstance( );
		nearListView.stopRefresh();
		nearListView.stopLoadMore();
		nearListView.setRefreshTime(d1.format(now));
	}
	
	public void onLoad2() {
		Date now = new   Date();
		DateFormat d1 = DateFormat.getDateTimeInstance( );
		hotListView.stopRefresh();
		hotListView.stopLoadMore();
		hotListView.setRefreshTime(d1.format(now));
	}
	
	public void onLoad1() {
		Date now = new   Date();
		DateFormat d1 = DateFormat.getDateTimeInstance( );
		defaultListView.stopRefresh();
		defaultListView.stopLoadMore();
		defaultListView.setRefreshTime(d1.format(now));
	}
	
	/**
	 * Sends no request. A pull-down only bumps the shared page and a pull-up changes nothing; both
	 * stop the animations.
	 */
	class DefaultListListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			page++;
			onLoad1();
		}

		@Override
		public void onLoadMore() {
			onLoad1();
		}
	}

	/**
	 * Sends no request; both gestures bump the shared page and stop the animations.
	 */
	class HotListListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			page++;
			onLoad2();
		}

		@Override
		public void onLoadMore() {
			page++;
			onLoad2();
		}
	}

	/**
	 * Both gestures bump the shared page and request nearby shops again, "Down" for refresh and an
	 * empty SortBy for load-more.
	 */
	class NearListListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			page++;
			requestNearData("Down", page);
			onLoad3();
		}

		@Override
		public void onLoadMore() {
			page++;
			requestNearData("", page);
			onLoad3();
		}
	}
	
	/**
	 * Runs requestData off the main thread; onCreateView starts it on a new Thread.
	 */
	class HotListRequest implements Runnable{
		@Override
		public void run() {
			requestData();
		}
	}
	
	/**
	 * Each call makes and shows a new dialog and overwrites the field, so later dismiss calls
	 * reach only the most recent dialog.
	 */
	private void setProgress(){
		 progressDialog = new ProgressDialog(instance);
			progressDialog.setMessage("数据加载中，请稍后...");
			progressDialog.show();
	}
	
	/**
	 * Rows of the default list, which grows across calls and is the list defaultAdapter is built
	 * over.
	 */
	List<DefaultList> moren = new ArrayList<DefaultList>();;
	/**
	 * Fetches one default-list page and merges copies of its rows into moren. A failed request
	 * does nothing. The result is signalled to handler as what 2 when moren holds rows, otherwise
	 * what 0.
	 */
	public void getShopDefaultList(final String SortBy,int page){
		HttpUtils httpUtils = new HttpUtils();
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jsonObject.put("pagesize",page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop-service.example/CleanerShop/GetCleanerShopInfo", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				try {
					Message msg = new Message();
					msg.what = 0;
					
					JSONObject jsonObject = new JSONObject(jsonString);
					String Data = jsonObject.getString("Data");
					List<DefaultList> Default = JSON.parseArray(Data, DefaultList.class);
					if(Default != null && Default.size() > 0 ){
						for(int i = 0 ; i < Default.size(); i++){
							DefaultList defaultList = new DefaultList();
							// With "Down" the reply is walked from the end and each copy is
							// inserted at index 0, so the page lands on top in server order. For
							// example, [A,B,C] inserts C, then B, then A, giving [A,B,C] ahead of
							// older rows. Other SortBy values append in order.
							if(SortBy != null && SortBy.equals("Down")){
								DefaultList onject = Default.get(Default.size() - i - 1);
								defaultList.setName(onject.getName());
								defaultList.setPicture(onject.getPicture());
								defaultList.setStar(onject.getStar());
								defaultList.setShop_discount(onject.getShop_discount());
								defaultList.setShop_id(onject.getShop_id());
								defaultList.setShop_name(onject.getShop_name());
								defaultList.setTitle(onject.getTitle());
								defaultList.setAddress_point(onject.getAddress_point());
								defaultList.setIs_approve(onject.getIs_approve());
								defaultList.setIs_verify(onject.getIs_verify());
								defaultList.setShop_introduction(onject.getShop_introduction());
								defaultList.setIs_approve(onject.getIs_approve());
								// Only the "Down" path skips a null shop address; the copy takes a
								// subset of fields, so fields such as shop_hours and count stay
								// unset.
								if(onject.getShop_address() != null){
									defaultList.setShop_address(onject.getShop_address());
								}
								
								moren.add(0,defaultList);
							}else{
								DefaultList onject = Default.get(i);
								defaultList.setName(onject.getName());
								defaultList.setPicture(onject.getPicture());
								defaultList.setStar(onject.getStar());
								defaultList.setShop_discount(onject.getShop_discount());
								defaultList.setShop_id(onject.getShop_id());
								defaultList.setShop_name(onject.getShop_name());
								defaultList.setTitle(onject.getTitle());
								defaultList.setAddress_point(onject.getAddress_point());
								defaultList.setIs_approve(onject.getIs_approve());
								defaultList.setIs_verify(onject.getIs_verify());
								defaultList.setShop_introduction(onject.getShop_introduction());
								defaultList.setIs_approve(onject.getIs_approve());
								defaultList.setShop_address(onject.getShop_address());
								
								moren.add(defaultList);
							}
						}
					}
					if(moren.size() > 0 ){
						msg.what = 2;
					}
					// Handing the result to handler moves the adapter work onto the handler's
					// thread.
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	

	}
/**
 * Receives results. what 1 carries hot ranking text for onSuccess, what 2 means moren has rows to
 * bind, and anything else is ignored.
 */
public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 解析热门店铺
				try {
					onSuccess(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// imageViews is rebuilt at moren's current size each time, but only the first pass
				// hands an array to a new adapter.
				imageViews = new ImageView[moren.size()];
				for (int i = 0; i < moren.size(); i++) {
					imageViews[i] = new ImageView(instance);
				}
				if (defaultAdapter == null) {
					defaultAdapter = new Capacity(instance, moren,
							imageViews,Nearby.this, lal);
					defaultAdapter.setShopInfo(Nearby.this);
					defaultListView.setAdapter(defaultAdapter);
				} else {
					// Later default pages grow moren in place, so the existing adapter only needs
					// a notify.
					defaultAdapter.notifyDataSetChanged();
				}
			// Case 2 has no break and falls into default, which only breaks.
			default:
				break;
			}
		};
	};

	}
