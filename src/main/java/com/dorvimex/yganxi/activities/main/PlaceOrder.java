/*
 * Screen where the user picks a pickup day and time slot plus an address, then submits a laundry
 * order. In onStart it binds itself as listener for the user and order business objects and
 * requests the user info; success loads the address, and failure opens the login screen. The
 * chosen slot comes back from DateActivity, is parsed into a Time, and is stored on the order
 * object from getOneKeyOrder_Quick(), which the address-management runnables also write to. Every
 * business callback is posted to a Handler before it touches views. Submitting checks the time,
 * the address and the same-day cutoff, then sends the order; success jumps to the basket page.
 */
package com.dorvimex.yganxi.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.views.DateActivity;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.beans.AddressInfo;
import com.dorvimex.yganxi.manager.beans.CategoryInfo;
import com.dorvimex.yganxi.manager.beans.Goods;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.manager.beans.UserInfoEx;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.tools.Utils;
import com.dorvimex.yganxi.tools.log.YGanxiLogger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceOrder extends Activity implements View.OnClickListener, UserBusiness.AddressBusinessCallBack, CryCleanBusiness.CryCleanCallBack, UserBusiness.UserBusinessCallBack {

	Navigation mNavigation;
	Navigation.ButtonInfo leftInfo, rightInfo;
	TextView placeOrderTime, namePhone, address, hideLine;
	RelativeLayout getTime, addressLayout;
	/**
	 * Re-read from getOneKeyOrder_Quick() in every onStart, so it reflects whatever the date and
	 * address flows stored while this screen was away.
	 */
	CryCleanBusiness.OrderInfoPrepare oneKeyOrder;
	Button placeOrder;
	ImageView timeIco;
	/**
	 * Address shown in the address row and attached to the order on submit; null until the stored
	 * selection or the default-address request fills it.
	 */
	AddressInfo selectedAddressInfo;
	ImageButton placeorderManageraddress;
	/**
	 * Created while the activity is built on the main thread, so posted runnables run on the UI
	 * thread after the current lifecycle call returns.
	 */
	Handler mHandler = new Handler();
	UserInfoEx mUserInfo;
	/**
	 * Request code that onActivityResult checks before parsing a DateActivity result.
	 */
	static final int REQUEST_TIME = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placeorder);
		initNavigation();
		initAddressView();
		initTimeView();
		hideLine = (TextView) findViewById(R.id.textView_hide_line);
		placeOrder = (Button) findViewById(R.id.placeorder_placeorder);
		placeOrder.setOnClickListener(this);
	}

	private void initTimeView() {
		getTime = (RelativeLayout) findViewById(R.id.placeorder_gettime);
		getTime.setOnClickListener(this);
		placeOrderTime = (TextView) findViewById(R.id.placeorder_time);
		timeIco = (ImageView) findViewById(R.id.placeorder_time_ico);
	}

	private void initAddressView() {
		addressLayout = (RelativeLayout) findViewById(R.id.placeorder_address_layout);
		namePhone = (TextView) findViewById(R.id.placeorder_address_name_phone);
		address = (TextView) findViewById(R.id.placeorder_address_address);
		placeorderManageraddress = (ImageButton) findViewById(R.id.placeorder_manageraddress);
		placeorderManageraddress.setOnClickListener(this);
	}

	private void initNavigation() {
		// Left button runs the app-wide back action; right button opens the "price" page.
		leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppBusiness.getAppBusiness_Quick().runBack();
			}
		}, "", R.drawable.red_back);
		rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.JumpTopage(PlaceOrder.this, "price", true);
			}
		}, "", R.drawable.price);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) findViewById(R.id.placeorder_navigation), "订单", leftInfo, rightInfo);
	}

	private void getOrderTime() {
		startActivityForResult(new Intent(this, DateActivity.class), REQUEST_TIME);
	}

	/** DateActivity answers the day and the slot as one text, e.g. "03月5日周四08:00-12:00". */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_TIME || resultCode != RESULT_OK) {
			return;
		}
		// Group 3 is everything after the one weekday character, so "03月5日周四08:00-12:00" yields
		// "03", "5" and "08:00-12:00". A text that does not match leaves the order unchanged.
		Matcher m = Pattern.compile("(\\d+)月(\\d+)日周.(.+)").matcher(data.getStringExtra("result"));
		if (m.matches()) {
			Time now = new Time();
			now.setToNow();
			int month = Integer.parseInt(m.group(1)) - 1;
			Time t = new Time();
			// Months earlier than the current month are taken as next year: picking "01月…" in
			// November (now.month 10) gives month 0 < 10, so the year is now.year + 1.
			t.set(Integer.parseInt(m.group(2)), month, month < now.month ? now.year + 1 : now.year);
			// normalize computes yearDay and weekDay from the fields just set; placeOrder compares
			// yearDay and showTimeValue needs the weekday.
			t.normalize(true);
			CryCleanBusiness.getOneKeyOrder_Quick().setTime(t);
			CryCleanBusiness.getOneKeyOrder_Quick().setHoursStr(m.group(3));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.placeorder_gettime:
			getOrderTime();
			break;
		case R.id.placeorder_manageraddress:
			jumpAddressManager();
			break;
		case R.id.placeorder_placeorder:
			placeOrder();
			break;
		default:
			break;
		}

	}

	private void placeOrder() {
		// Time is checked before address, so with neither chosen only the time message appears.
		if (oneKeyOrder.getTime() == null) {
			MyApp.toastString("请选择上门取衣时间");
		} else if (selectedAddressInfo == null) {
			MyApp.toastString("请选择收货地址");
		} else {
			YGanxiLogger.d("oneKeyOrder.getTime():" + oneKeyOrder.getTime());
			YGanxiLogger.d("oneKeyOrder.getHoursStr():" + oneKeyOrder.getHoursStr());
			Time now = new Time();
			now.setToNow();
			// Same-day orders are refused once the slot's last hour has begun: at 15:30 (hour 15)
			// "12:00-16:00" is still accepted, at 16:00 it is not. Any slot other than the first
			// two uses 20:00 as the cutoff.
			if (oneKeyOrder.getTime().yearDay == now.yearDay) {
				// 可以选则当日订单
				if (oneKeyOrder.getHoursStr().contains("08:00-12:00")) {
					if (now.hour > 11) {
						MyApp.toastString("上门取衣时间不能早于当前时间");
						return;
					}
				} else if (oneKeyOrder.getHoursStr().contains("12:00-16:00")) {
					if (now.hour > 15) {
						MyApp.toastString("上门取衣时间不能早于当前时间");
						return;
					}
				} else {
					if (now.hour > 19) {
						MyApp.toastString("上门取衣时间不能早于当前时间");
						return;
					}
				}
			}
			if (oneKeyOrder.getTime() != null && oneKeyOrder.getHoursStr() != null && selectedAddressInfo != null) {
				// The address is copied onto the order only here, just before sending; the result
				// arrives in placeOneKeyOrderSuccess or placeOneKeyOrderFailed.
				oneKeyOrder.setAddress(selectedAddressInfo);
				AppBusiness.showLoding();
				CryCleanBusiness.getCryCleanBusiness_Quick().placeOneKeyOrder();
			}
		}
	}

	private void jumpAddressManager() {
		// With no saved address the user is sent to the edit page, otherwise to the address list
		// in selection mode. In both cases a runnable is handed to pushBackRunnable that stores
		// the resulting address on the order and starts a fresh PlaceOrder, since this instance
		// finishes at the end.
		if (!UserBusiness.getUserBusiness_Quick().isHaveAddress()) {
			final AddressInfo selAddress = UserBusiness.getUserBusiness_Quick().getEditAddress();
			AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {

				@Override
				public void run() {
					UserBusiness.getUserBusiness_Quick().setSelectedAddress(selAddress);
					CryCleanBusiness.getOneKeyOrder_Quick().setAddress(selAddress);
					PlaceOrder.startPlaceOrder(AppBusiness.getAppBusiness_Quick().getRunningActivity());
				}
			});
			UserBusiness.getUserBusiness_Quick().setEditAddress(selAddress);
			HomeActivity.JumpTopage(PlaceOrder.this, "addressEdit", true);
		} else {
			AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {

				@Override
				public void run() {
					CryCleanBusiness.getOneKeyOrder_Quick().setAddress(UserBusiness.getUserBusiness_Quick().getSelectedAddress());
					PlaceOrder.startPlaceOrder(AppBusiness.getAppBusiness_Quick().getRunningActivity());
				}
			});
			UserBusiness.isNeedSelectAddress = true;
			HomeActivity.JumpTopage(PlaceOrder.this, "addressManager", true);
		}
		finish();
	}

	/**
	 * Starts this screen from any context; the order state it shows lives in the business objects,
	 * not in the intent.
	 */
	public static void startPlaceOrder(Context ctx) {
		Intent it = new Intent(ctx, PlaceOrder.class);
		ctx.startActivity(it);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding runs on every start, so this screen becomes the listener again after returning
		// from the date, address or login screens.
		AppBusiness.getAppBusiness_Quick().setRunningActivity(this);
		UserBusiness.getUserBusiness_Quick().bindAddressBusinessCallBack(this);
		CryCleanBusiness.getCryCleanBusiness_Quick().bindCallBack(this);
		checkUser();
		// Assigned after checkUser, which is safe because the user-info callbacks are posted to
		// mHandler and run only after onStart returns.
		oneKeyOrder = CryCleanBusiness.getOneKeyOrder_Quick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onActivityResult, so a slot picked in DateActivity is already stored
		// when the label is refreshed here.
		showTimeValue();
		updateAddressViews();
	}

	private void checkUser() {
		AppBusiness.showLoding();
		UserBusiness.getUserBusiness_Quick().bindUserBusinessCallBack(this);
		UserBusiness.getUserBusiness_Quick().getUserInfo_mustLogin();
	}

	private void showTimeValue() {
		if (oneKeyOrder.getTime() != null && oneKeyOrder.getHoursStr() != null) {
			Time t = oneKeyOrder.getTime();
			timeIco.setVisibility(View.GONE);
			// Time.month is zero-based, so month 2 and monthDay 5 render as "3月5日" followed by the
			// weekday and slot text.
			placeOrderTime.setText((t.month + 1) + "月" + t.monthDay + "日 " + Utils.getWeekDayString(t) + " " + oneKeyOrder.getHoursStr());
		}
	}

	private void initAddressInfo() {
		// A selection already on the order, as set by the address runnables, wins; otherwise the
		// default address is fetched and delivered to getDefAddressSuccess.
		if (oneKeyOrder.getSelAddress() == null) {
			AppBusiness.showLoding();
			UserBusiness.getUserBusiness_Quick().getDefAddress();
		} else {
			selectedAddressInfo = oneKeyOrder.getSelAddress();
			updateAddressViews();
		}
	}

	private void updateAddressViews() {
		// 先更新地址信息，有地址显示地址信息
		if (UserBusiness.getUserBusiness_Quick().isHaveAddress()) {
			// 有地址
			placeorderManageraddress.setImageResource(R.drawable.address_manager);
		} else {
			placeorderManageraddress.setImageResource(R.drawable.new_address_ico);
		}
		// The row is shown only when consignee, mobile and address are all non-empty; otherwise it
		// and its divider are hidden.
		if (selectedAddressInfo == null || TextUtils.isEmpty(selectedAddressInfo.getConsignee()) || TextUtils.isEmpty(selectedAddressInfo.getMobile())
				|| TextUtils.isEmpty(selectedAddressInfo.getAddress())) {
			// 无效地址
			addressLayout.setVisibility(View.GONE);
			hideLine.setVisibility(View.GONE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			hideLine.setVisibility(View.VISIBLE);
			namePhone.setText(selectedAddressInfo.getConsignee() + " " + selectedAddressInfo.getMobile());
			address.setText(selectedAddressInfo.getAddress());
		}
	}

	@Override
	public void getAddressInfoSuccess(ArrayList<AddressInfo> mAddressInfos) {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				AppBusiness.hideLoding(true);
				updateAddressViews();
			}
		});
	}

	@Override
	public void getAddressInfoError() {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				AppBusiness.hideLoding(true);
				// Failing to load addresses leaves the screen through the app-wide back action.
				AppBusiness.getAppBusiness_Quick().runBack();
			}
		});
	}

	@Override
	public void getDefAddressSuccess(final AddressInfo address) {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				selectedAddressInfo = address;
				updateAddressViews();
			}
		});
	}

	/**
	 * Empty callbacks are required by the implemented listener interfaces; this screen ignores
	 * those events.
	 */
	@Override
	public void saveAddressSuccess() {

	}

	@Override
	public void saveAddressFailed() {

	}

	@Override
	public void getCategoryInfoSuccess(ArrayList<CategoryInfo> mCategoryInfos) {

	}

	@Override
	public void placeOneKeyOrderFailed() {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				AppBusiness.hideLoding(false);
				MyApp.toastString("下单失败");
			}
		});
	}

	@Override
	public void placeOneKeyOrderSuccess() {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				AppBusiness.hideLoding(false);
				MyApp.toastString("下单成功");
				// On success the basket page opens and this screen closes, so back does not return
				// to a submitted order.
				HomeActivity.JumpTopage(PlaceOrder.this, "basket", false);
				finish();
			}
		});
	}

	@Override
	public void getGoodsSuccess(ArrayList<Goods> mGoods) {

	}

	@Override
	public void getGoodsError(String msg) {

	}

	/**
	 * Business callbacks may arrive off the UI thread; posting keeps view updates on the main
	 * thread and after the current lifecycle step.
	 */
	private void postRunnable(Runnable r) {
		mHandler.post(r);
	}

	@Override
	public void getCategoryInfoError(String msg) {

	}

	@Override
	public void loginSuccess() {

	}

	@Override
	public void loginFailed() {

	}

	@Override
	public void sendLoginSmsSuccess() {

	}

	@Override
	public void getUserInfoSuccess(final UserInfoEx mUserInfo) {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				// The address is loaded only once the user is known; hideLoding(false) closes the
				// spinner from checkUser.
				initAddressInfo();
				AppBusiness.hideLoding(false);
				PlaceOrder.this.mUserInfo = mUserInfo;
			}
		});
	}

	@Override
	public void getUserInfoFailed() {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				AppBusiness.hideLoding(false);
				// Without valid user info the login screen is opened; this activity stays and
				// rechecks the user on its next onStart.
				LoginActivity.Login(PlaceOrder.this);
			}
		});
	}

	@Override
	public void sendLoginSmsFailed() {

	}

	@Override
	public void orderInfo_Success(ArrayList<OrderInfo> ordersSuccess) {

	}

	@Override
	public void orderInfo_Inprogress(ArrayList<OrderInfo> ordersInprogress) {

	}

	@Override
	public void getMoneySuccess(UserInfo mUserInfo) {

	}

	@Override
	public void getMoneyFailed() {

	}

	@Override
	public void cancelOrderSuccess(String message) {

	}

	@Override
	public void cancelOrderFailed(String message) {

	}

	@Override
	public void getOrderInfoFailed() {

	}

	@Override
	public void updateUserInfoSuccess() {

	}

	@Override
	public void updateUserInfoFailed() {

	}

	@Override
	public void deleteAddressSuccess(int position) {

	}

	@Override
	public void deleteAddressError() {

	}

}
