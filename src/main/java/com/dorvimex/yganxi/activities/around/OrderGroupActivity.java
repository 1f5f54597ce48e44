/*
 * Shows one shop's price list as three dry-cleaning category tabs and keeps a running cart total
 * across them. Each tab is a RadioButton paired with a ViewPager page, and each page is an
 * OrderActivity embedded through a LocalActivityManager; selecting a tab moves the pager, and
 * swiping the pager clicks the tab. Callers of updateBottomStatus report one category's total,
 * count and chosen goods; these are cached through CacheHelper under keys ending in 0, 1 or 2,
 * then summed from the cache into the bottom bar. The checkout button reads the same keys back,
 * merges the chosen goods, and opens Pay_Activity once the user is logged in and at least three
 * items are chosen. Leaving through the header or the back key deletes the per-category keys so
 * the next visit starts empty.
 */
package com.dorvimex.yganxi.activities.around;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.main.LoginActivity;
import com.dorvimex.yganxi.activities.pay.Pay_Activity;
import com.dorvimex.yganxi.adapter.PriceListAdapter;
import com.dorvimex.yganxi.adapter.TPageadapter;
import com.dorvimex.yganxi.bean.GoodsInfoJson;
import com.dorvimex.yganxi.bean.SCateageName;
import com.dorvimex.yganxi.manager.beans.PriceList;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGroupActivity extends Activity implements View.OnClickListener{
	/**
	 * Context used for the LocalActivityManager, the child intents and the toasts.
	 */
	Activity instance;
	private TextView tv_heard_title, tv_heard_left;
	private RadioGroup radiogroup;
	/**
	 * Underline sized to one tab width and slid under the checked tab by setListener.
	 */
	private ImageView radiogroupIndicator;
	
	//标签水平滚动条
	private HorizontalScrollView mHsv;
	//viewpager
	private ViewPager viewpager;
	//水平偏移
	private int currentIndicatorLeft = 0;
	
	/**
	 * Tab order here is also the page order and the RadioButton id, so index 0 is category 48.
	 */
	public ArrayList<SCateageName> lanmuDataList = new ArrayList<SCateageName>();
	/**
	 * Hosts the embedded category activities whose window decor views become the pager pages.
	 */
	LocalActivityManager manager;
	public List<View> views = null;
	private LayoutInflater mInflater;
	//每个标签的宽度，通过屏幕宽度/3得到(一次性显示3个标签)
	private int indicatorWidth;

	@SuppressWarnings("unused")
	private Button menu_left_button;
	//适配器
	TPageadapter pageadapter;
	PriceListAdapter adapter;
	//---所有的点购物车
	private static TextView price_num; //有几件商品
	private static TextView zongjia;   //价钱
	View view;
	ImageView iv_last;
	static int price1;
	static int price2;
	static int price3;
	private List<PriceList> priceList;
	GoodsInfoJson goodsInfoJson;
	String shop_name;
	/**
	 * Set only by updateBottomStatus; separate from the string shopID taken from the intent.
	 */
	int shopId;	
	int allMo;
	/**
	 * Parsed with Integer.valueOf in initPages and at checkout, so it must be decimal text or
	 * NumberFormatException is thrown.
	 */
	String shopID; //店铺id
	
	
	/**
	 * Total from the latest updateBottomStatus call for one category, not the sum; reset to 0 on
	 * leaving.
	 */
	public static double toPrice; //总价
	public static double addPrice;
	/**
	 * This call's category total, returned by setPrice.
	 */
	double cachePrice;
	Gson gson = new Gson();
	static StringBuffer totalPrice_buffer;
	static StringBuffer tnum_buffer;
	/**
	 * Two-decimal display format, e.g. 42.5 becomes "42.50".
	 */
	DecimalFormat df=new DecimalFormat("######0.00");
	/**
	 * Replaced by reference with the list passed to updateBottomStatus; no copy is made.
	 */
	ArrayList<GoodsInfoJson> Orderlist = new ArrayList<GoodsInfoJson>(); //选择的所有订单
	/**
	 * Serialized under the "map" key on every update; nothing is put into it here.
	 */
	Map<String, Object> map = new HashMap<>();
	/**
	 * Combined item count from the last update; static, and checkout requires it to be at least 3.
	 */
	static int boolNum = 0;
	List<String> allOrder = new ArrayList<>(); //用来alias
	/**
	 * Base list serialized as "chooseShopDefault"; checkout appends the category lists onto it.
	 */
	ArrayList<GoodsInfoJson> Defaultlist = new ArrayList<GoodsInfoJson>();//默认值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_price);
		instance=this;
		// dispatchCreate hands the saved state to the manager before any child activity is started
		// in initPages.
		manager=new LocalActivityManager(instance, true);
		manager.dispatchCreate(savedInstanceState);
		Intent intent = getIntent();
		shopID = intent.getStringExtra("shop_id");
		shop_name = intent.getStringExtra("shop_name");
		System.out.println(shopID+"id==========");
		System.out.println("当前OrderGroupActivity====id"+shopId);
		// addCategories must run before initPages, which builds one tab and one page per category,
		// and init must run first because initView resizes the indicator it looks up.
		addCategories();
		init();
		initPages();
	}
	
	private void init () {
		tv_heard_left= (TextView) findViewById(R.id.tv_heard_left);
		tv_heard_left.setOnClickListener(this);
		tv_heard_title = (TextView) findViewById(R.id.tv_heard_title);
		if (!Utils.isEmpty(shop_name)) {
			tv_heard_title.setText(shop_name.toString());
		}else {
			// Fallback title used when Utils.isEmpty reports shop_name as empty.
			tv_heard_title.setText("价目表");
		}
		
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroupIndicator = (ImageView) findViewById(R.id.radiogroup_indicator);
		mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		price_num = (TextView) findViewById(R.id.price_num_all);
		zongjia =(TextView) findViewById(R.id.zongjia);
		iv_last = (ImageView) findViewById(R.id.iv_last);
		iv_last.setOnClickListener(this);
	}

   /**
    * Saves one category's figures into the cache, then rebuilds the bottom bar from all three
    * cached categories, so totals from other tabs survive switching. A catId other than 48, 49 or
    * 50 caches nothing for the category but still refreshes the bar.
    */
   public void updateBottomStatus(int shopId ,double totalPrice , int num,ArrayList<GoodsInfoJson>addList, int catId) {
		//获取点击item的位ID
		this.shopId = shopId;
		// Fresh buffers each call, so the cached text holds only this call's values.
		totalPrice_buffer = new StringBuffer();
		tnum_buffer = new StringBuffer();
		toPrice = totalPrice;
		Orderlist = addList;
		
		totalPrice_buffer.append(totalPrice+"");
		tnum_buffer.append(num+"");

		int num0 = 0;
		int num1 = 0;
		int num2 = 0;
		double mm0 = 0;
		double mm1 = 0;
		double mm2 = 0;
		double all = 0;
		Double Goods_price = null;
		int all_num = 0;
		 
		String defaultList = gson.toJson(Defaultlist);
		 CacheHelper.setAlias(MyApp.getContext(), "chooseShopDefault", defaultList);
		
			/**普通干洗**/
			if (catId == 48) {
				// Example: catId 48 with total 30.0 and num 2 stores "30.0" under ShopPrice0 and
				// "2" under ShopNum0.
				CacheHelper.setAlias(MyApp.getContext(), "ShopPrice0", totalPrice_buffer.toString());
				CacheHelper.setAlias(MyApp.getContext(), "ShopNum0", tnum_buffer.toString());
				String list0 = gson.toJson(Orderlist);
				 CacheHelper.setAlias(MyApp.getContext(), "chooseShop0", list0);
			}
			/**特殊干洗**/
			if (catId == 49) {
				CacheHelper.setAlias(MyApp.getContext(), "ShopPrice1", totalPrice_buffer.toString());
				CacheHelper.setAlias(MyApp.getContext(), "ShopNum1", tnum_buffer.toString());
				String list1 = gson.toJson(Orderlist);
				 CacheHelper.setAlias(MyApp.getContext(), "chooseShop1", list1);
			}
			/**家居干洗**/
			if (catId == 50) {
				CacheHelper.setAlias(MyApp.getContext(), "ShopPrice2", totalPrice_buffer.toString());
				CacheHelper.setAlias(MyApp.getContext(), "ShopNum2", tnum_buffer.toString());
				String list2 = gson.toJson(Orderlist);
				 CacheHelper.setAlias(MyApp.getContext(), "chooseShop2", list2);
			}
	 	 
		 if ( map !=null) {
			String shop0 = gson.toJson(map);
			CacheHelper.setAlias(MyApp.getContext(), "map", shop0);
		}
		
		/**
		 * 价钱变化
		 */
		if (TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopPrice0"))
				&&TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopPrice1"))
				&&TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopPrice2"))) {
			// Reached only when no category has a cached price, so the raw total is shown without
			// the two-decimal format.
			zongjia.setText(totalPrice+"");
		}else {
			// Example: ShopPrice0 "30.0", ShopPrice1 empty, ShopPrice2 "12.5" gives 30.0 + 0 +
			// 12.5 = 42.5, shown as "42.50".
			String mon0 = CacheHelper.getAlias(MyApp.getContext(), "ShopPrice0");
			String mon1 = CacheHelper.getAlias(MyApp.getContext(), "ShopPrice1");
			String mon2 = CacheHelper.getAlias(MyApp.getContext(), "ShopPrice2");
			if (!TextUtils.isEmpty(mon0)) {
				mm0 = Double.parseDouble(mon0);
			}
			if (!TextUtils.isEmpty(mon1)) {
				mm1 = Double.parseDouble(mon1);
			}
			if (!TextUtils.isEmpty(mon2)) {
				mm2 = Double.parseDouble(mon2);
			}
			all  = mm0 + mm1 +mm2;
			zongjia.setText(df.format(all)+"");
		}
		/**
		 * 件数变化
		 */
		if (TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopNum0"))
				&&TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopNum1"))
				&&TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopNum2"))) {
			// With nothing cached, boolNum takes this call's count alone.
			price_num.setText(num+"");
			boolNum = num;
		}else {
			String mon0 = CacheHelper.getAlias(MyApp.getContext(), "ShopNum0");
			String mon1 = CacheHelper.getAlias(MyApp.getContext(), "ShopNum1");
			String mon2 = CacheHelper.getAlias(MyApp.getContext(), "ShopNum2");
			if (!TextUtils.isEmpty(mon0)) {
				num0 = Integer.parseInt(mon0);
			}
			if (!TextUtils.isEmpty(mon1)) {
				num1 = Integer.parseInt(mon1);
			}
			if (!TextUtils.isEmpty(mon2)) {
				num2 = Integer.parseInt(mon2);
			}
			// Example: counts 2, 0 and 1 give 3, which meets the checkout minimum held in boolNum.
			all_num = num0 + num1 + num2;
			price_num.setText(all_num+"");
			boolNum = all_num;
		}
		
		
		// Keeps this category's total only; the cross-category sum lives in the cache.
		cachePrice = totalPrice;
		 for (int i = 0; i < addList.size(); i++) {
			String Goods_name = addList.get(i).getGoods_name();
			 Goods_price = addList.get(i).getGoods_price();
			 System.out.println(Goods_price+"price"+":"+Goods_name+":Goods_name");
			 // Adds the value to itself, so after the loop it is twice the last item's price, or
			 // null for an empty list; it only feeds the log.
			 Goods_price += Goods_price;
		}
		
		 System.out.println(Goods_price+"Goods_price===");
	}

	public void updateBottomStatus49(int shopId ,double totalPrice , int num,ArrayList<GoodsInfoJson>addList) {
		
	}
	public void updateBottomStatus50(int shopId ,double totalPrice , int num,ArrayList<GoodsInfoJson>addList) {
	}
	/**
	 * Returns cachePrice either way, since a zero cachePrice falls through to return 0; the
	 * branches differ only in the log line.
	 */
	public double setPrice() {
		if (cachePrice == 0) {
			System.out.println("0=setPrice"+cachePrice);
		}else {
			System.out.println("setPrice"+cachePrice);
			return cachePrice;
		}
		return 0;
	}
	
	/**
	 * Builds the fixed three tabs; ids 48, 49 and 50 are the catId values updateBottomStatus maps
	 * to cache suffixes 0, 1 and 2.
	 */
	public void addCategories() {
		SCateageName normal = new SCateageName();
		normal.setCategoryName("普通干洗");
		normal.setId(48);
		
		SCateageName special = new SCateageName();
		special.setCategoryName("特殊干洗");
		special.setId(49);
		
		SCateageName house = new SCateageName();
		house.setCategoryName("家居干洗");
		house.setId(50);
		
		lanmuDataList.add(normal);
		lanmuDataList.add(special);
		lanmuDataList.add(house);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.tv_heard_left: //返回
		    {
		    	// Deletes all nine per-category keys before finishing; chooseShopDefault and map
		    	// stay cached. onKeyDown repeats this cleanup.
		    	addPrice = 0;
				toPrice = 0;
		    	CacheHelper.delAlias(MyApp.getContext(), "ShopPrice0"); //删除价格
		    	CacheHelper.delAlias(MyApp.getContext(), "ShopPrice1");
		    	CacheHelper.delAlias(MyApp.getContext(), "ShopPrice2");
		    	CacheHelper.delAlias(MyApp.getContext(), "ShopNum0"); //删除数量
		    	CacheHelper.delAlias(MyApp.getContext(), "ShopNum1");
		    	CacheHelper.delAlias(MyApp.getContext(), "ShopNum2");
		    	/**清除购物车**/
		    	CacheHelper.delAlias(MyApp.getContext(), "chooseShop0"); //普通
		    	CacheHelper.delAlias(MyApp.getContext(), "chooseShop1");
				CacheHelper.delAlias(MyApp.getContext(), "chooseShop2");
				OrderGroupActivity.this.finish();
			}
		    	break;
		    case R.id.iv_last:{ 
		    	/**得到订单**/
		    	String chooseShop0 = CacheHelper.getAlias(MyApp.getContext(), "chooseShop0");
		    	String chooseShop1 = CacheHelper.getAlias(MyApp.getContext(), "chooseShop1");
		    	String chooseShop2 = CacheHelper.getAlias(MyApp.getContext(), "chooseShop2");
		    	String chooseShopDefault = CacheHelper.getAlias(MyApp.getContext(), "chooseShopDefault");
				allOrder.add(chooseShop0);
				allOrder.add(chooseShop1);
				allOrder.add(chooseShop2);
				ArrayList<GoodsInfoJson> retList;
				retList = new ArrayList<>();
				// Gson returns null for a null string, so a category never updated yields null and
				// is skipped below.
				ArrayList<GoodsInfoJson> retList0 = gson.fromJson(chooseShop0,
						new TypeToken<List<GoodsInfoJson>>() {
				}.getType());
				ArrayList<GoodsInfoJson> retList1 = gson.fromJson(chooseShop1,
						new TypeToken<List<GoodsInfoJson>>() {
				}.getType());
				ArrayList<GoodsInfoJson> retList2 = gson.fromJson(chooseShop2,
						new TypeToken<List<GoodsInfoJson>>() {
				}.getType());
				ArrayList<GoodsInfoJson> defaultList = gson.fromJson(chooseShopDefault,
						new TypeToken<List<GoodsInfoJson>>() {
				}.getType());
				// Appends categories in the order 49, 50, 48 after the base entries, so the merged
				// order differs from tab order.
				if (retList1 != null) {
					defaultList.addAll(retList1); //增加
				}
				if (retList2 != null) {
					defaultList.addAll(retList2); //增加
				}
				if (retList0 != null) {
					defaultList.addAll(retList0); //增加
				}
				
				
				int num0 = 0;
				int num1 = 0;
				int num2 = 0;
				
				
				double mm0 = 0;
				double mm1 = 0;
				double mm2 = 0;
				
				double all = 0;
				int all_num = 0;

				String priceStr0;
				String priceStr1;
				String priceStr2;
				
				String getShareprice = null;
				String getShareNum = null;
				/**
				 * 件数
				 */
				if (!TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopNum0"))
						||!TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopNum1"))
						||!TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopNum2"))) {
					String mon0 = CacheHelper.getAlias(MyApp.getContext(), "ShopNum0");
					String mon1 = CacheHelper.getAlias(MyApp.getContext(), "ShopNum1");
					String mon2 = CacheHelper.getAlias(MyApp.getContext(), "ShopNum2");
					if (!TextUtils.isEmpty(mon0)) {
						num0 = Integer.parseInt(mon0);
					}
					if (!TextUtils.isEmpty(mon1)) {
						num1 = Integer.parseInt(mon1);
					}
					if (!TextUtils.isEmpty(mon2)) {
						num2 = Integer.parseInt(mon2);
					}
					all_num = num0 + num1 + num2;
					// Example: "2", empty, "1" sums to 3 and becomes "3".
					getShareNum  = String.valueOf(all_num+"");
				}
				
				/**
				 * 价钱
				 */
				if (!TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopPrice0"))
						||!TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopPrice1"))
						||!TextUtils.isEmpty(CacheHelper.getAlias(MyApp.getContext(), "ShopPrice2"))) {
					priceStr0 = CacheHelper.getAlias(MyApp.getContext(), "ShopPrice0");
					priceStr1 = CacheHelper.getAlias(MyApp.getContext(), "ShopPrice1");
					priceStr2 = CacheHelper.getAlias(MyApp.getContext(), "ShopPrice2");
					if (!TextUtils.isEmpty(priceStr0)) {
						mm0 = Double.parseDouble(priceStr0);
					}
					if (!TextUtils.isEmpty(priceStr1)) {
						mm1 = Double.parseDouble(priceStr1);
					}
					if (!TextUtils.isEmpty(priceStr2)) {
						mm2 = Double.parseDouble(priceStr2);
					}
					all  = mm0 + mm1 +mm2;
					// Unlike the bottom bar this is not formatted: 30.0 + 12.5 gives "42.5".
					getShareprice = String.valueOf(all+"");
				}
		    	// A missing UserId sends the user to login and the click does nothing more.
		    	if (CacheHelper.getAlias(MyApp.getContext(), "UserId") == null) {
					LoginActivity.Login(this);
		    		
		    	}else {
		    		if (TextUtils.isEmpty(getShareNum)&& TextUtils.isEmpty(getShareprice)) {
						Toast.makeText(instance, "亲，您当前没有选择..", Toast.LENGTH_LONG).show();
					}else if (boolNum >= 3) {
						Intent intent = new Intent(this, Pay_Activity.class);
						intent.putExtra("AllPrice", getShareprice.toString());
						intent.putExtra("Num", getShareNum.toString());
						intent.putExtra("orderList", defaultList);
						// Pay_Activity receives the shop id as an Integer parsed from the intent's
						// string.
						intent.putExtra("shopid", Integer.valueOf(shopID));
						startActivity(intent);
					}else {
						Toast.makeText(instance, "亲,商品数量小于3件哟..", Toast.LENGTH_LONG).show();
					}
		    	}	
	
		    }
		    	
		    break;
		}
		
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Three tabs fill the screen, e.g. 1080 px wide gives 360 px per tab and indicator.
		indicatorWidth = dm.widthPixels / 3;
		ViewGroup.LayoutParams cursor_Params = radiogroupIndicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		radiogroupIndicator.setLayoutParams(cursor_Params);
		// mInflater must be set before initNavigationHSV inflates the tab buttons.
		mInflater = getLayoutInflater();
		initNavigationHSV();
	}
	
	
	private void initNavigationHSV() {
		// Clearing first keeps repeated calls from duplicating tabs.
		radiogroup.removeAllViews();
		
		for (int i = 0; i <lanmuDataList.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.radiogroup_item,null);
			// Id equals list index, so checkedId in the listener doubles as the child index and
			// pager page.
			rb.setId(i);
			rb.setText(lanmuDataList.get(i).getCategoryName());
			rb.setTextSize(18);
			rb.setLayoutParams(new ActionBar.LayoutParams(indicatorWidth, ActionBar.LayoutParams.FILL_PARENT));
			radiogroup.addView(rb);
		}
		// Runs before setListener attaches the listener, so this first check starts no animation
		// or page change.
		radiogroup.check(0);//默认第一个
	}
	//初始化
	private void setListener() {
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (radiogroup.getChildAt(checkedId) != null) {
					TranslateAnimation animation = new TranslateAnimation(
						currentIndicatorLeft,
						radiogroup.getChildAt(checkedId).getLeft(),0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					// fillAfter keeps the indicator at the new tab after the 100 ms slide, since
					// the view itself is not moved.
					animation.setFillAfter(true);
					radiogroupIndicator.startAnimation(animation);
					viewpager.setCurrentItem(checkedId);
					currentIndicatorLeft = radiogroup.getChildAt(checkedId).getLeft();
					// For index 2 with 360 px tabs the target is 720 − 360 = 360; indexes 0 and 1
					// give 0 minus the second tab's left edge.
					mHsv.smoothScrollTo(((checkedId > 1) ? radiogroup.getChildAt(checkedId).getLeft() : 0) - radiogroup.getChildAt(1).getLeft(), 0);
				}
			}
		});
	}
	
	public void initPages() {
		// initView builds the tabs and setListener wires them before the pages exist, so the first
		// real page change is the user's.
		initView();
		setListener();
		views=new ArrayList<View>();
		for (int i = 0; i < lanmuDataList.size(); i++) {
			// None of the three category ids is 5, so each page hosts an OrderActivity given the
			// category id as "key" and the shop id.
			if (lanmuDataList.get(i).getId()==5) {
				Intent intent = new Intent(instance, StoreDetailActivity.class);   
				views.add(getView("" + i, intent));
			}else {
				Intent intent = new Intent(instance, OrderActivity.class);
				intent.putExtra("key", lanmuDataList.get(i).getId());
				Integer  IntentshopID = Integer.valueOf(shopID);
				intent.putExtra("shopID", IntentshopID);
				views.add(getView("" + i, intent));
			}
			
		}
	
		// Keeping every page offscreen-alive keeps each embedded activity's view attached while
		// other tabs are shown.
		viewpager.setOffscreenPageLimit(lanmuDataList.size());// 预加载全部页面
		pageadapter = new TPageadapter(views);
		viewpager.setAdapter(pageadapter);
		viewpager.setOnPageChangeListener(new OnPageChangeListener());
		viewpager.setCurrentItem(0);
		viewpager.refreshDrawableState();
	}
	/**
	 * Starts or reuses the child activity under this string id and returns its window's decor view
	 * for the pager.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}
	//viewpager侦听，每切换一下viewpager，对应选中相应的radiobutton
	class OnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			StringBuffer allGoods1 = new StringBuffer();
			StringBuffer allPrice1 = new StringBuffer();
			StringBuffer allNum1 = new StringBuffer();
			// The bounds check guards swipes to a page with no tab; performClick runs the radio
			// listener so the indicator follows swipes.
			if (radiogroup != null && radiogroup.getChildCount() > position) {
				radiogroup.getChildAt(position).performClick();
			}
		}
	}

	/**
	 * Posts {"shop_id": id} as a JSON body; on success the "Data" array is parsed into priceList,
	 * and a failure leaves priceList unchanged.
	 */
	private void getPriceData(int shop_id) {
		HttpUtils httpUtils = new HttpUtils();
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();        //请求参数
		
		try {
			jsonObject.put("shop_id", shop_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		params.addHeader("Content-Type", "application/json");
		try {
			// If the encoding is rejected the exception is printed and the request goes out with
			// no body set.
			StringEntity entity = new StringEntity(jsonObject.toString(),"Utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.dryclean-app.example/ShopGoods/GetShopGoodsInfo", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				System.out.println("价目列表"+jsonString);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonString);
					// getString throws JSONException when "Data" is missing; it is caught and
					// priceList keeps its old value.
					String Data = jsonObject.getString("Data");
					priceList = JSON.parseArray(Data, PriceList.class);										
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key after the same cache cleanup as the header button; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			addPrice = 0;
			toPrice = 0;
	    	CacheHelper.delAlias(MyApp.getContext(), "ShopPrice0"); //删除价格
	    	CacheHelper.delAlias(MyApp.getContext(), "ShopPrice1");
	    	CacheHelper.delAlias(MyApp.getContext(), "ShopPrice2");
	    	CacheHelper.delAlias(MyApp.getContext(), "ShopNum0"); //删除数量
	    	CacheHelper.delAlias(MyApp.getContext(), "ShopNum1");
	    	CacheHelper.delAlias(MyApp.getContext(), "ShopNum2");
	    	/**清除购物车**/
	    	CacheHelper.delAlias(MyApp.getContext(), "chooseShop0"); //普通
	    	CacheHelper.delAlias(MyApp.getContext(), "chooseShop1");
			CacheHelper.delAlias(MyApp.getContext(), "chooseShop2");
			OrderGroupActivity.this.finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	
	}
	/**
	 * Appends one placeholder item (goods id "001", name "default", zero rec and order ids) to
	 * Defaultlist on each call and returns that same field list.
	 */
	private ArrayList<GoodsInfoJson> addDefault () {
		goodsInfoJson = new GoodsInfoJson();
		goodsInfoJson.setGoods_id("001");
		goodsInfoJson.setGoods_name("default");
		goodsInfoJson.setRec_id(0+"");
		goodsInfoJson.setOrder_id(0+"");
		Defaultlist.add(goodsInfoJson);
		return Defaultlist;
	}
}
