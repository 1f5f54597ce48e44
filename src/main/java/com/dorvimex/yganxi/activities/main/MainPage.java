/*
 * Builds the home fragment, with an order button, two shortcut images, a navigation bar and a
 * swipeable ad banner. onCreateView fills a fixed pool of ten image views, sets up the banner
 * adapter on the ads list already held by AdsBusiness, and then asks for fresh ad info.
 * getAdsInfoSuccess drops ads that have no image url, loads each remaining image into the pool
 * slot of the same index, and refreshes the adapter. The banner flips on its own after a delay,
 * and a fling pauses it, moves one ad and schedules the restart. The shortcut images go to
 * recharge only when a user id is cached, and open the login screen otherwise.
 */
package com.dorvimex.yganxi.activities.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.squareup.picasso.Picasso;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.beans.AdsBean;
import com.dorvimex.yganxi.manager.business.AdsBusiness;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;
import com.dorvimex.yganxi.tools.log.YGanxiLogger;
import com.dorvimex.yganxi.views.YGXDialog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 首页的FRAGMENT
 * 
 */
public class MainPage extends Fragment implements View.OnClickListener,
		PageBaseInterface, AdsBusiness.AdsBusinessCallBack, android.view.GestureDetector.OnGestureListener {
	public static final String TAG = "MAINPAGE";

	View mainPage;
	Button placeOrder;
	Button dollar;
	AdapterViewFlipper bannerViewFlipper;
	GestureDetector mGestureDetector;
	Navigation mNavigation;
	ImageView quick_pay1;
	ImageView quick_pay2;
	LinearLayout ll_tab;
	ImageView img;

	ImageButton callPhone;
	Handler handler;

	/**
	 * Checks the host type, because only HomeActivity knows how to switch to the price page.
	 */
	private void jumpToPricePage() {
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).jumpToPricePage(false);
		}
	}

	/**
	 * An empty left slot: no action, no text and -1 as its image.
	 */
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}, "", -1);

	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToPricePage();

				}
			}, "价目", -1);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		handler = new Handler();
		// Inflated without a parent, so the root layout's own layout parameters are not applied.
		mainPage = inflater.inflate(R.layout.main_fragment, null);
		mNavigation = new Navigation();
		mNavigation.init(
				(RelativeLayout) mainPage.findViewById(R.id.main_navigation),
				"干洗网", leftInfo, rightInfo);
		placeOrder = (Button) mainPage.findViewById(R.id.main_placeorder);
		bannerViewFlipper = (AdapterViewFlipper) mainPage
				.findViewById(R.id.banner_viewFlipper);
		 // This fragment is the listener, so only onFling below does anything; the other gesture
		 // callbacks return false.
		 mGestureDetector = new GestureDetector(this);
		quick_pay1 = (ImageView) mainPage.findViewById(R.id.quick_pay1);
		quick_pay2 = (ImageView) mainPage.findViewById(R.id.quick_pay2);
		quick_pay1.setOnClickListener(this);
		quick_pay2.setOnClickListener(this);
		bannerViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		placeOrder.setOnClickListener(this);
		// Returning false leaves the press unconsumed, so the click handler still runs on release
		// and sets the normal background back.
		placeOrder.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				placeOrder.setBackgroundResource(R.drawable.woyaoxiyi_long);
				return false;
			}
		});
		// Fills the pool before initBannerFlipper, because the adapter indexes imageViews by
		// position and would get null slots otherwise.
		for(int i=0;i<10;i++){
			imageViews[i]=new ImageView(getActivity());
		}
		
		// The adapter is built on the current ads list first; the callback is bound before
		// getAdsInfo so that its reply reaches this fragment.
		changeModelPlaceOrder();
		initBannerFlipper();
		//AdsBusiness 获取 广告 位信息
		AdsBusiness.getAdsBusiness_Quick().bindAdsBusinessCallBack(this);
		AdsBusiness.getAdsBusiness_Quick().getAdsInfo();
		return mainPage;
	}

	private void changeModelPlaceOrder() {
	}

	private void changeModelOrderManager() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_pay1:
			// A null or empty cached "UserId" counts as logged out. Both shortcuts behave the
			// same.
			if (CacheHelper.getAlias(MyApp.getContext(), "UserId") != null
					&& !CacheHelper
							.getAlias(MyApp.getContext(), "UserId")
							.equals("")) {
				((HomeActivity) getActivity()).jumpToRechargePage(false);
			} else {
				LoginActivity.Login(getActivity());
			}
			break;
		case R.id.quick_pay2:
			if (CacheHelper.getAlias(MyApp.getContext(), "UserId") != null
					&& !CacheHelper
							.getAlias(MyApp.getContext(), "UserId")
							.equals("")) {
				((HomeActivity) getActivity()).jumpToRechargePage(false);
			} else {
				LoginActivity.Login(getActivity());
			}
			break;
		// Moves to the around view with this flag and index, then hides HomeActivity's tab bar.
		case R.id.main_placeorder:
			placeOrder.setBackgroundResource(R.drawable.woyaoxiyi);
			((HomeActivity) getActivity()).changeToAround(false, 0);
			instance = (HomeActivity) getActivity();
			ll_tab = instance.getLinearLayoutTab();
			ll_tab.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}


	HomeActivity instance;

	/**
	 * Pushes the back handler first, so that back from the order screen returns to the home page.
	 */
	private void placeOrder() {
		addBack();
		PlaceOrder.startPlaceOrder(getActivity());
	}

	/**
	 * Confirm calls the number and closes the dialog; cancel only closes it.
	 */
	private void callPhone() {

		final YGXDialog dialog = new YGXDialog(getActivity());
		dialog.show("您确定要拨打客服电话吗？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.callPhone(getActivity(), "400-000-0000");
				dialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * The pushed runnable picks the running activity when it runs: inside HomeActivity it switches
	 * to the main page on the UI thread, and elsewhere it opens HomeActivity on "main".
	 */
	private void addBack() {
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
			@Override
			public void run() {
				if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
					final HomeActivity home = (HomeActivity) AppBusiness
							.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							home.changeToMain(true);
						}
					});

				} else {
					HomeActivity.JumpTopage(AppBusiness
							.getAppBusiness_Quick().getRunningActivity(),
							"main", true);
				}
			}

		});
	}

	/**
	 * The PageBaseInterface hook, which pushes the same back-to-home handler.
	 */
	@Override
	public void saveBack() {
		addBack();
	}

	
	BaseAdapter adapter;
	ArrayList<AdsBean> advBeans ;
	/**
	 * Reads the advBeans field on every call, so when getAdsInfoSuccess replaces that field the
	 * next refresh uses the new list.
	 */
	void initBannerFlipper() {
		advBeans = AdsBusiness.getAdsBusiness_Quick().getAdsBeans();
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Limited to the pool size: with 12 ads the banner shows 10, and with 3 it shows
				// 3.
				return advBeans.size()<=10?advBeans.size():10;
			}

			@Override
			public Object getItem(int position) {
				// Gives back the position itself rather than the AdsBean.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ImageView imageView = imageViews[position];
				YGanxiLogger.d("page imageUrl:" + advBeans.get(position).getImageurl()+"position:"+position);
				// The tag holds the url a view was set up for, so a view whose tag matches that
				// url is returned as it is. Otherwise the view is set up again, and a tap opens
				// the ad's link only when the link is non-empty.
				if (imageView.getTag()!=null && ((String) imageView.getTag()).equals(advBeans.get(position).getImageurl())) {
					YGanxiLogger.d("Old main page imageUrl:" + position);
				} else {
					YGanxiLogger.d("Main page imageUrl:" + position +" "+ advBeans.get(position).getImageurl());
					imageView.setTag(advBeans.get(position).getImageurl());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (advBeans.get(position).getLink() != null && !advBeans.get(position).getLink().equals("")) {
			        			((HomeActivity)getActivity()).changeToWebPage(false, advBeans.get(position).getLink());
			        		}
						}
					});
					imageView.setTag(advBeans.get(position).getImageurl());
					// Sends touches on each image to the shared gesture detector too, so a fling
					// that starts on an image still moves the banner.
					imageView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return mGestureDetector.onTouchEvent(event);
						}
					});
				}
				return imageView;
			}
		};
		bannerViewFlipper.setAdapter(adapter);
		autoStartFlip();
	}

	/**
	 * Ten slots, matching the count limit and the bound of the load loop.
	 */
	ImageView imageViews[] = new ImageView[10];
	@Override
	public void getAdsInfoSuccess(ArrayList<AdsBean> mAdsBeans) {
		// Adopts the caller's list and removes entries with a null or empty image url from it in
		// place, so that list positions match pool slots.
		advBeans=mAdsBeans;
		Iterator<AdsBean> iterator=advBeans.iterator();
		while(iterator.hasNext()){
			AdsBean ads=iterator.next();
			if(ads.getImageurl()==null||ads.getImageurl().equals("")){
				iterator.remove();
			}
		}
		// The reply comes on a worker thread; once the user has left the page it has no activity.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			

			@Override
			public void run() {

				// Loads no more than ten images; Picasso shows the placeholder while loading and
				// the same image if loading fails.
				for(int i=0;i<advBeans.size()&&i<imageViews.length;i++){
					Picasso.with(activity).load(advBeans.get(i).getImageurl())
					.placeholder(R.drawable.main_banner1).error(R.drawable.main_banner1).into(imageViews[i]);
				}
				// Runs after the loads begin, so that getCount and getView see the filtered list.
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	@Override
	public void getAdsInfoFailed() {
		
		
	}
	/**
	 * Returns false, so the detector does not claim the press itself.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	/**
	 * Starts automatic flipping 3000 ms after the call, sliding ads in from the right. Any
	 * exception is swallowed, which leaves the banner still until the next fling.
	 */
	private void  autoStartFlip(){
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(bannerViewFlipper!=null){
					bannerViewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
					bannerViewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
					bannerViewFlipper.startFlipping();
					}
					}catch (Exception e) {
				}
			}
		}, 3000);
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A swipe from x=300 to x=100 shows the next ad and one from 100 to 300 the previous ad;
		// either way automatic flipping stops and starts again 3 s later.
		if(e1.getX()>e2.getX()){
			if(bannerViewFlipper.isFlipping()){
				bannerViewFlipper.stopFlipping();
			}
			bannerViewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
			bannerViewFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
			bannerViewFlipper.showNext();
			autoStartFlip();
		}else if(e1.getX()<e2.getX()){
			if(bannerViewFlipper.isFlipping()){
				bannerViewFlipper.stopFlipping();
			}
				bannerViewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
				bannerViewFlipper.setInAnimation(getActivity(), R.anim.slide_in_left);
				bannerViewFlipper.showPrevious();
				autoStartFlip();
		}else{
			// With no horizontal movement the fling is not consumed.
			return false;
		}
		return true;
	}
	
	class ViewHolder {
		String url;
		ImageView img;
	}
}
