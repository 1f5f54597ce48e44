/*
 * Shows a price list page with two top tabs, each revealing its own layout, and three sub-tabs
 * that fill one ListView. Sub-tab one fills the list with a fixed single-row adapter at once.
 * Sub-tabs two and three request goods from CryCleanBusiness, and the results come back through
 * the CryCleanCallBack methods once onResume has bound this fragment. The navigation bar's right
 * button and saveBack both push a back-stack runnable that reopens this page, so going back from
 * later pages lands here again. Views and the inflater are captured in onCreateView and used
 * afterwards by the click handlers and both adapters.
 */
package com.dorvimex.yganxi.activities.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.beans.CategoryInfo;
import com.dorvimex.yganxi.manager.beans.Goods;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;

import java.util.ArrayList;

public class PricePage extends Fragment implements PageBaseInterface,View.OnClickListener,CryCleanBusiness.CryCleanCallBack {
	public static final String TAG = "PRICEPAGE";
	View pricePage;
	Navigation mNavigation;
	Button typeOne;
	Button typeTwo;
	WebView webview;
	WebView webview_root;
	LinearLayout typeLayout;
	RelativeLayout typeOneLayout;
	RelativeLayout typeTwoLayout;
	TextView smallType1_text;
	TextView smallType1_line;
	TextView smallType2_text;
	TextView smallType2_line;
	TextView smallType3_text;
	TextView smallType3_line;
	ListView priceList;
	/**
	 * Kept from onCreateView because both adapters inflate their rows with it later, so neither
	 * adapter can render before onCreateView has run.
	 */
	LayoutInflater inflater;
	/**
	 * Built with the fragment and reused each time sub-tab one is chosen; its single row is
	 * static, so it never needs a refresh.
	 */
	SpecialPriceAdapter mSpecialPriceAdapter = new SpecialPriceAdapter();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		pricePage = inflater.inflate(R.layout.pricelist, null);
		mNavigation = new Navigation();
		// leftInfo and rightInfo are already set when this runs, because field initializers run
		// before onCreateView is called.
		mNavigation.init((RelativeLayout)pricePage.findViewById(R.id.pricelist_navigation), "干洗价目", leftInfo, rightInfo);
		typeLayout = (LinearLayout)pricePage.findViewById(R.id.pricelist_typelayout);
		typeOne = (Button)pricePage.findViewById(R.id.pricelist_type_one);
		typeTwo = (Button)pricePage.findViewById(R.id.pricelist_type_two);
		webview = (WebView)pricePage.findViewById(R.id.webview);
		// Both top tabs and all three sub-tab labels share this fragment's onClick, which routes
		// by view id.
		typeOne.setOnClickListener(this);
		typeTwo.setOnClickListener(this);
		
		typeOneLayout = (RelativeLayout)pricePage.findViewById(R.id.price_type1Layout);
		typeTwoLayout = (RelativeLayout)pricePage.findViewById(R.id.price_type2Layout);
		smallType1_text = (TextView)pricePage.findViewById(R.id.price_smalltype1_text);
		smallType1_line = (TextView)pricePage.findViewById(R.id.price_smalltype1_line);
		smallType2_text = (TextView)pricePage.findViewById(R.id.price_smalltype2_text);
		smallType2_line = (TextView)pricePage.findViewById(R.id.price_smalltype2_line);
		smallType3_text = (TextView)pricePage.findViewById(R.id.price_smalltype3_text);
		smallType3_line = (TextView)pricePage.findViewById(R.id.price_smalltype3_line);
		priceList = (ListView)pricePage.findViewById(R.id.price_pricelist);
		smallType1_text.setOnClickListener(PricePage.this);
		smallType2_text.setOnClickListener(PricePage.this);
		smallType3_text.setOnClickListener(PricePage.this);
		webview_root = (WebView)pricePage.findViewById(R.id.webview_root);
		// webview_root gets JavaScript and a fixed, non-zoomable view: overview mode on, wide
		// viewport off and both zoom options off.
		webview_root.getSettings().setLoadWithOverviewMode(true); 
		webview_root.getSettings().setJavaScriptEnabled(true);
		webview_root.getSettings().setUseWideViewPort(false);
		webview_root.getSettings().setSupportZoom(false);
	    webview_root.getSettings().setBuiltInZoomControls(false);
		return pricePage;
	}
	
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Back navigation is handed to AppBusiness rather than handled in this
					// fragment.
					AppBusiness.getAppBusiness_Quick().runBack();
				}
			}, "",
			R.drawable.red_back);
	
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The back runnable is pushed before PlaceOrder starts, so going back from the
					// order page reopens this price page.
					addBack();
					PlaceOrder.startPlaceOrder(getActivity());
				}
			}, "",R.drawable.placeorder);
			
	@Override
	public void saveBack() {
		addBack();
			
	}
	
	/**
	 * Pushes onto AppBusiness a runnable that reopens this page later. It looks up the running
	 * activity when it runs, not when it is pushed, since a different activity may be in front by
	 * then.
	 */
	private void addBack(){
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
			
			@Override
			public void run() {
				// When HomeActivity is in front, the page switch is posted to its UI thread
				// whichever thread runs this runnable; otherwise HomeActivity is launched from the
				// current activity with the page key "price".
				if(AppBusiness.getAppBusiness_Quick().getRunningActivity()instanceof HomeActivity){
					final HomeActivity home = (HomeActivity)AppBusiness.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							home.jumpToPricePage(true);
						}
					});
				}else{
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(), "price", true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pricelist_type_one:
			changeTypeOne();
			break;
		case R.id.pricelist_type_two:
			changeTypeTwo();
			break;
		case R.id.price_smalltype1_text:
			changeSmallTypeOne();
			break;
		case R.id.price_smalltype2_text:
			changeSmallTypeTwo();
			break;
		case R.id.price_smalltype3_text:
			changeSmallTypeThree();
			break;
		}
	}

	/**
	 * Puts all three sub-tabs in the unselected colors. Each changeSmallType method calls this
	 * first and then highlights its own tab, so exactly one tab ends up red.
	 */
	private void reSetSmallTypeColor(){
		smallType1_text.setTextColor(getResources().getColor(R.color.graybutton_bgcolor));
		smallType1_line.setBackgroundColor(getResources().getColor(R.color.line));
		smallType2_text.setTextColor(getResources().getColor(R.color.graybutton_bgcolor));
		smallType2_line.setBackgroundColor(getResources().getColor(R.color.line));
		smallType3_text.setTextColor(getResources().getColor(R.color.graybutton_bgcolor));
		smallType3_line.setBackgroundColor(getResources().getColor(R.color.line));
	}
	
	private void changeSmallTypeThree(){
		// Sub-tabs two and three clear the list and ask for their type's goods, which arrive
		// through getGoodsSuccess.
		priceList.setAdapter(null);
		reSetSmallTypeColor();
		smallType3_text.setTextColor(getResources().getColor(R.color.redtextcolor));
		smallType3_line.setBackgroundColor(getResources().getColor(R.color.redbutton_bgcolor));
		CryCleanBusiness.getCryCleanBusiness_Quick().getGoods(CryCleanBusiness.TYPE_THREE);
	}
	
	private void changeSmallTypeTwo(){
		priceList.setAdapter(null);
		reSetSmallTypeColor();
		smallType2_text.setTextColor(getResources().getColor(R.color.redtextcolor));
		smallType2_line.setBackgroundColor(getResources().getColor(R.color.redbutton_bgcolor));
		CryCleanBusiness.getCryCleanBusiness_Quick().getGoods(CryCleanBusiness.TYPE_TWO);
	}
	
	/**
	 * Unlike sub-tabs two and three, this makes no request: the static special-price row is shown
	 * at once.
	 */
	private void changeSmallTypeOne(){
		reSetSmallTypeColor();
		smallType1_text.setTextColor(getResources().getColor(R.color.redtextcolor));
		smallType1_line.setBackgroundColor(getResources().getColor(R.color.redbutton_bgcolor));
		priceList.setAdapter(mSpecialPriceAdapter);
	}
	
	/**
	 * Selecting the left tab uses the background with the red left half, makes typeOne's text
	 * white, and leaves only typeOneLayout visible; changeTypeTwo mirrors this for the right tab.
	 */
	private void changeTypeOne(){
		typeLayout.setBackgroundResource(R.drawable.redwhite_btn_bg_leftred);
		typeOne.setTextColor(Color.WHITE);
		typeTwo.setTextColor(getResources().getColor(R.color.redbutton_bgcolor));
		typeOneLayout.setVisibility(View.VISIBLE);
		typeTwoLayout.setVisibility(View.GONE);
	}
	
	private void changeTypeTwo(){
		typeLayout.setBackgroundResource(R.drawable.redwhite_btn_bg_leftwhite);
		typeOne.setTextColor(getResources().getColor(R.color.redbutton_bgcolor));
		typeTwo.setTextColor(Color.WHITE);
		typeOneLayout.setVisibility(View.GONE);
		typeTwoLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adapter for sub-tab one: it always has exactly one row, inflated fresh from the
	 * special-price layout, and getItem and getItemId carry no data.
	 */
	class SpecialPriceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 1;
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
			return inflater.inflate(R.layout.pricepage_special, null);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-registers this fragment as the receiver of CryCleanBusiness results each time it
		// comes back to the foreground.
		CryCleanBusiness.getCryCleanBusiness_Quick().bindCallBack(this);
	}
	
	/**
	 * Of the CryCleanCallBack events, only getGoodsSuccess changes this page; the others have
	 * empty bodies.
	 */
	@Override
	public void getCategoryInfoSuccess(
			ArrayList<CategoryInfo> mCategoryInfos) {
		
	}

	@Override
	public void getCategoryInfoError(String msg) {
		
	}
	
	/**
	 * Holds the last goods list received. It is written only on the UI thread inside
	 * getGoodsSuccess and read by PriceAdapter, and it stays null until the first result.
	 */
	ArrayList<Goods> goods;
	@Override
	public void getGoodsSuccess(final ArrayList<Goods> mGoods) {
		// The result may arrive off the UI thread. Both the field write and the adapter update are
		// posted to the UI thread, so getView never sees the list change mid-layout. Once the user
		// has left the page, the fragment has no activity and the result is dropped.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				goods = mGoods;
				updateList();
			}
		});
	}
	
	/**
	 * Created on the first goods result and reused afterwards for both sub-tabs two and three.
	 */
	PriceAdapter mPriceAdapter;
	
	/**
	 * The adapter is set again on every result because switching sub-tabs replaces it with null or
	 * the special adapter; notifyDataSetChanged then makes the list read goods again.
	 */
	private void updateList(){
		if(mPriceAdapter == null){
			mPriceAdapter = new PriceAdapter();
		}
		priceList.setAdapter(mPriceAdapter);
		mPriceAdapter.notifyDataSetChanged();
	}

	@Override
	public void getGoodsError(String msg) {
		
	}

	@Override
	public void cancelOrderSuccess(String message) {
		
	}

	@Override
	public void cancelOrderFailed(String message) {
		
	}
	class PriceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list counts as empty, so the list can be attached before any goods have
			// arrived.
			return goods == null ? 0 : goods.size();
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
			// Every row is inflated new and convertView is not reused; each row reads goods by its
			// position.
			View v = inflater.inflate(R.layout.price_item, null);
			TextView name = (TextView)v.findViewById(R.id.price_item_text1);
			TextView price = (TextView)v.findViewById(R.id.price_item_text2);
			name.setText(goods.get(position).getGoodsName());
			// The market price is appended to a currency sign by string concatenation, so a value
			// that prints as 25 shows as ￥25.
			price.setText("￥"+goods.get(position).getMarketPrice());
			return v;
		}
		
	}

	@Override
	public void orderInfo_Success(ArrayList<OrderInfo> ordersSuccess) {
		
	}

	@Override
	public void orderInfo_Inprogress(
			ArrayList<OrderInfo> ordersInprogress) {
		
	}

	@Override
	public void placeOneKeyOrderSuccess() {

	}

	@Override
	public void placeOneKeyOrderFailed() {

	}

	@Override
	public void getOrderInfoFailed() {
		
	}
}
