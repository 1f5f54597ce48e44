/*
 * Collects a recharge amount, asks UserBusiness to create a recharge and, on success, opens the
 * payment link for it in HomeActivity's web page. The fragment registers itself as the callback
 * right before each request. The success path posts the page switch through runOnUiThread.
 * saveBack pushes a Runnable that reopens this page when Back is replayed.
 */
package com.dorvimex.yganxi.activities.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.net.InterfaceList;

/**
 * 余额充值：输入金额，创建充值单后打开支付宝充值页面
 */
public class RechargePage extends Fragment implements PageBaseInterface, OnClickListener,
		UserBusiness.RechageCallBack {
	public static final String TAG = "BALANCERECHARGEPAGE";
	View rechargePage;
	Navigation mNavigation;
	EditText moneyEdit;
	/**
	 * The left button replays the app's back stack; the right button has no action and icon -1.
	 */
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new OnClickListener() {
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	}, "", R.drawable.red_back);
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	}, "", -1);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rechargePage = inflater.inflate(R.layout.balance_recharge, null);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) rechargePage.findViewById(R.id.personalcenter_navigation), "余额充值",
				leftInfo, rightInfo);
		moneyEdit = (EditText) rechargePage.findViewById(R.id.edittext_recharge_money);
		rechargePage.findViewById(R.id.button_recharge).setOnClickListener(this);
		return rechargePage;
	}

	@Override
	public void onClick(View v) {
		// The trimmed text is what gets sent, not the parsed number, so "10.50" goes exactly as
		// typed.
		String money = moneyEdit.getText().toString().trim();
		double amount;
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0; // 未输入或无法解析的金额（如 "."）
		}
		// Example: "0", "-5", "" and "." all end at 0 or less, and each stops here with the toast.
		if (amount <= 0) {
			MyApp.toastString("请输入充值金额");
			return;
		}
		UserBusiness.getUserBusiness_Quick().bindRechageCallBack(this);
		UserBusiness.getUserBusiness_Quick().rechage(money);
	}

	@Override
	public void rechageSuccess(final String lastRechargeId) {
		// getActivity is null once the fragment is detached, and a result arriving then is
		// dropped.
		final HomeActivity home = (HomeActivity) getActivity();
		if (home == null) {
			return;
		}
		home.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The recharge id is appended to the payment URL. Passing false makes this page
				// push a Back entry first.
				home.changeToWebPage(false, InterfaceList.INTERFACE_ZHIFUBAOCHONGZHI + lastRechargeId);
			}
		});
	}

	@Override
	public void rechageFailed() {
		MyApp.toastString("充值失败");
	}

	@Override
	public void saveBack() {
		// On replay, the page is reopened through the activity AppBusiness reports as running. If
		// that is not a HomeActivity, HomeActivity is started on the "psrson" page, the more tab.
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
			@Override
			public void run() {
				if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
					final HomeActivity home = (HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							home.jumpToRechargePage(true);
						}
					});
				} else {
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(), "psrson", true);
				}
			}
		});
	}
}
