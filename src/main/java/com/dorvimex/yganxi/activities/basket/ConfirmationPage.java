/*
 * Shows the payment page for the order held by CryCleanBusiness: the user's balance, the order
 * amount and what is left to pay after the chosen options. onStart loads the pending order and
 * asks UserBusiness for the balance, and the money callbacks fill in the views through
 * updateViews. Clicks flip the useBalance and useAlipay flags and redraw the views. The pay button
 * charges the balance first through CryCleanBusiness. Any remainder, or the whole amount when the
 * balance is not used, is passed on to the pay page through alipay(). The cash option sends the
 * user to the basket instead.
 */
package com.dorvimex.yganxi.activities.basket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.manager.beans.UserInfoEx;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The page registers itself as click listener and as the callback for both the balance query and
 * the balance payment; only the money and pay callbacks do any work, and every other callback is
 * empty.
 */
public class ConfirmationPage extends Fragment implements View.OnClickListener,UserBusiness.UserBusinessCallBack, PageBaseInterface, CryCleanBusiness.PayCallBack
{
	public static final String TAG = "ConfirmationPage";

	View confirmationPage;//整个页面的根节点对象

	//界面控件
	Navigation mNavigation;		//标题栏导航
	ImageView cashpayIco,alipayIco,balanceIco;		//支付方式左边图标
	TextView balanceText,amountText,remainText;		//余额、订单金额、余额支付后还需支付金额

	UserInfo mUserInfo;
	OrderInfo order;

	/**
	 * These two flags are the only state behind the selection icons and the remaining amount:
	 * onClick changes them and updateViews redraws from them.
	 */
	boolean useBalance = false;	//是否使用余额
	boolean useAlipay=true;	//使用支付宝支付？
	/**
	 * The left button pops the app's back stack through runBack; the right button has no label and
	 * its click does nothing.
	 */
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	}, "", R.drawable.red_back),rightInfo=new Navigation.ButtonInfo(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	}, "", -1);
	
	//onCreateView方法，初始化控件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		/*********初始化控件************/
		confirmationPage = inflater.inflate(R.layout.confirmationpage, null);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout)confirmationPage.findViewById(R.id.confirmation_navigation), "订单支付", leftInfo, rightInfo);
		balanceText = (TextView)confirmationPage.findViewById(R.id.confirmation_balance);
		amountText = (TextView)confirmationPage.findViewById(R.id.confirmation_amount);
		remainText = (TextView)confirmationPage.findViewById(R.id.confirmation_remain);
		balanceIco = (ImageView)confirmationPage.findViewById(R.id.confirmation_balance_ico);
		alipayIco = (ImageView)confirmationPage.findViewById(R.id.confirmation_alipay_ico);
		cashpayIco = (ImageView)confirmationPage.findViewById(R.id.confirmation_cash_ico);
		confirmationPage.findViewById(R.id.confirmation_usebalance).setOnClickListener(this);
		confirmationPage.findViewById(R.id.confirmation_usealipay).setOnClickListener(this);
		confirmationPage.findViewById(R.id.confirmation_usecash).setOnClickListener(this);
		confirmationPage.findViewById(R.id.confirmation_pay).setOnClickListener(this);

		return confirmationPage;
	}

	//界面显示  获取余额信息
	@Override
	public void onStart() {
		super.onStart();
		AppBusiness.showLoding();
		mUserInfo=(UserInfo)UserBusiness.getmUserInfo_Quick();
		// When no order is waiting for payment, the page leaves before the balance request, so the
		// loading indicator is hidden here rather than in a callback.
		order = CryCleanBusiness.getCryCleanBusiness_Quick().getPayOrderInfo();
		if (order == null) {//没有待支付的订单，回到订单列表
			AppBusiness.hideLoding(true);
			((HomeActivity) getActivity()).changeToBasket(true);
			return;
		}
		// The callback is bound before the request so that getMoneySuccess or getMoneyFailed
		// reaches this page; the loading shown above is hidden only there.
		UserBusiness.getUserBusiness_Quick().bindUserBusinessCallBack(this);
		UserBusiness.getUserBusiness_Quick().getUserMoney();
	}

	//界面可见
	@Override
	public void onResume() {
		super.onResume();
	}

	//更新控件状态与数值
	private void updateViews() {
		// Needs mUserInfo and order to be non-null, which onStart and the money callbacks set up
		// before any call.
		balanceText.setText(mUserInfo.getUserMoneyStr());
		amountText.setText(order.getOrderAmountStr());
		if(useBalance) {
			balanceIco.setImageResource(R.drawable.sel2_ico);
			// With an order of 50.00 and a balance of 20.00, both are rounded to two places and
			// subtracted, showing "￥30.00". A balance of 60.00 shows "￥0.00".
			if(mUserInfo.getUserMoney()>order.getOrderAmount())
				remainText.setText("￥0.00");
			else
				remainText.setText("￥"+ new BigDecimal(order.getOrderAmount()).setScale(2, RoundingMode.HALF_UP).subtract(new BigDecimal(mUserInfo.getUserMoney()).setScale(2, RoundingMode.HALF_UP)));
		}
		else {
			balanceIco.setImageResource(R.drawable.sel_ico);
			remainText.setText(order.getOrderAmountStr());
		}
		// Exactly one of the two payment icons is selected, since useAlipay decides both of them.
		if(useAlipay){
			alipayIco.setImageResource(R.drawable.sel2_ico);
			cashpayIco.setImageResource(R.drawable.sel_ico);
		}
		else
		{
			cashpayIco.setImageResource(R.drawable.sel2_ico);
			alipayIco.setImageResource(R.drawable.sel_ico);
		}
	}

	//控件点击事件，切换支付方式的选定
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirmation_usebalance:
				useBalance = !useBalance;
				updateViews();
				break;
			case R.id.confirmation_usealipay:
				useAlipay = true;
				updateViews();
				break;
			case R.id.confirmation_usecash:
				useAlipay = false;
				updateViews();
				break;
			// With useAlipay false, no payment request is sent; the page only switches to the
			// basket.
			case R.id.confirmation_pay:
				if(useAlipay)
					pay();
				else ((HomeActivity)getActivity()).changeToBasket(false);
				break;
		}
	}

	//支付
	private void pay() {
		// The balance is charged first; payOrderWithBalanceSuccess then decides whether a
		// remainder still has to go through alipay().
		if(useBalance){
			//使用余额支付
			AppBusiness.showLoding();
			CryCleanBusiness.getCryCleanBusiness_Quick().bindCallBack(this);
			CryCleanBusiness.getCryCleanBusiness_Quick().payOrderWithBalance(order);
		}
		else{
			alipay();
		}
	}

	//设置返回时操作并跳转到支付页面
	private void alipay() {
		// The back runnable is queued before the page switch, so the next runBack runs it.
		addBack();
		// The choices reach PayPage through its static fields, which PayPage reads after the
		// switch.
		PayPage.useBalance = useBalance;
		PayPage.useAlipay = useAlipay;
		// Stores the order CryCleanBusiness already holds back into it, unchanged.
		CryCleanBusiness.getCryCleanBusiness_Quick().setPayOrderInfo(CryCleanBusiness.getCryCleanBusiness_Quick().getPayOrderInfo());
		((HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity()).changeToPay(false);
	}

	//设置支付返回时逻辑
	private void addBack() {
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
			@Override
			public void run() {
				// When a HomeActivity is running, it is asked for the pay page on its UI thread.
				// Otherwise HomeActivity.JumpTopage is called with the "Confirmation" key.
				if(AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
					final HomeActivity home = (HomeActivity)AppBusiness.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							home.jumpToPayPage(true);
						}
					});
				}
				else
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(), "Confirmation", true);
			}
		});
	}

	@Override
	public void sendLoginSmsSuccess() {}

	@Override
	public void getUserInfoSuccess(UserInfoEx mUserInfo) {}

	@Override
	public void getUserInfoFailed() {}

	@Override
	public void loginFailed() {}

	@Override
	public void sendLoginSmsFailed() {}

	@Override
	public void loginSuccess() {}

	@Override
	public void getMoneySuccess(final UserInfo mUserInfo) {
		// The update is posted to the running activity's UI thread because views may only be
		// changed there. The fetched info replaces the one read in onStart.
		AppBusiness.getAppBusiness_Quick().getRunningActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ConfirmationPage.this.mUserInfo = mUserInfo;
				updateViews();
				AppBusiness.hideLoding(true);
			}
		});
	}

	@Override
	public void getMoneyFailed() {
		// On failure, the views are drawn from the user info read in onStart.
		AppBusiness.getAppBusiness_Quick().getRunningActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateViews();
				AppBusiness.hideLoding(true);
				MyApp.toastString("查询余额失败，请稍后再试");
			}
		});
	}

	@Override
	public void updateUserInfoSuccess() {}
	
	@Override
	public void updateUserInfoFailed() {}
	@Override
	public void saveBack() {}

	@Override
	public void payOrderWithBalanceFailed() {
		AppBusiness.getAppBusiness_Quick().getRunningActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateViews();
				AppBusiness.hideLoding(true);
				MyApp.toastString("支付失败，请稍后再试");
			}
		});
	}

	@Override
	public void payOrderWithBalanceSuccess() {
		AppBusiness.getAppBusiness_Quick().getRunningActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				updateViews();
				AppBusiness.hideLoding(true);
				// This compares the balance fetched before the payment with the order amount. If
				// the balance was smaller, part of the order is still unpaid and goes to the pay
				// page; otherwise the order is settled and the page goes back.
				if(mUserInfo.getUserMoney()<order.getOrderAmount())
					alipay();
				else {
					MyApp.toastString("支付成功");
					AppBusiness.getAppBusiness_Quick().runBack();
				}
					
			}
		});
	}
}
