/*
 * Fragment form of the web payment page, shown inside HomeActivity. onCreateView fetches the pay
 * order from CryCleanBusiness. Without one it runs back and leaves the WebView unconfigured; with
 * one it loads the payment page and uses each page title as the navigation title. The
 * payment-result redirect is parsed as in PayActivity, shows a success or failure toast and then
 * runs back, popping a back runnable first only on success. saveBack registers a back step that
 * returns to the basket.
 */
package com.dorvimex.yganxi.activities.basket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;
import com.dorvimex.yganxi.tools.log.YGanxiLogger;

import java.util.HashMap;
import java.util.Map;

public class PayPage extends Fragment implements PageBaseInterface {

	public static final String TAG = "PAYPAGE";

	View payPage;

	Navigation mNavigation;

	/**
	 * Back button switches HomeActivity to the basket passing false, while the back step in
	 * addBack passes true.
	 */
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((HomeActivity)getActivity()).changeToBasket(false);
		}
	}, "", R.drawable.red_back);

	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	}, "", -1);

	WebView mWebview;
	OrderInfo payOrder;
	public static boolean useAlipay = false;
	public static boolean useBalance = false;
	
	TextView userNameText;
	
	private boolean initOrderInfo() {
		payOrder = CryCleanBusiness.getCryCleanBusiness_Quick().getPayOrderInfo();
		if (payOrder == null) {
			AppBusiness.getAppBusiness_Quick().runBack();
			return false;
		}else {
			return true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		boolean hasOrder = initOrderInfo();
		// The layout is inflated even without an order, so a view is returned in both cases.
		payPage = inflater.inflate(R.layout.web_activity, null);
		mNavigation = new Navigation();
		mNavigation.init(
				(RelativeLayout) payPage.findViewById(R.id.login_navigation),
				"", leftInfo, rightInfo);
		mWebview = (WebView)payPage.findViewById(R.id.webview);
		if (hasOrder) {
			initmWebview();
		}
		return payPage;
	}

	private void addBack() {
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
			
			@Override
			public void run() {
				// If HomeActivity is running, the basket is shown on its UI thread; otherwise
				// JumpTopage opens the home activity's basket page from the running activity.
				if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
					final HomeActivity home = (HomeActivity) AppBusiness
							.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							home.changeToBasket(true);
						}
					});
				} else {
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(), "basket", true);
				}
			}
		});
	}

	private void initmWebview() {
		mWebview.setWebChromeClient(new WebChromeClient() {
			// Each loaded page's title replaces the empty title set in onCreateView.
			public void onReceivedTitle(WebView view, String title) {
				mNavigation.setTitle(title);
			}
		});
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("yganxi://alipay.paymentresult")) {
					// Example: a query of result=1000,k=v gives result→1000. Only 1000 is a
					// success, which also pops a back runnable before the shared runBack.
					String data = url.split("\\?")[1];
					Map<String , String> dataMap = new HashMap<String, String>();
					String [] datas = data.split(",");
					for (String s : datas) {
						dataMap.put(s.split("=")[0], s.split("=")[1]);
					}
					if (dataMap.get("result").equals("1000")) {
						AppBusiness.getAppBusiness_Quick().popBackRunnable();
						MyApp.toastString("支付成功");
					} else {
						MyApp.toastString("支付失败");
					}
					AppBusiness.getAppBusiness_Quick().runBack();
					return true;
				}
				
				view.loadUrl(url);
				return true;
			}
		});
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setBuiltInZoomControls(true);
		// 加载需要显示的网页
		YGanxiLogger.d("PAY Activity url:https://app.orders.example/AlipayMobileForGX/zhifu?order_id=" + payOrder.getOrderId());
		mWebview.loadUrl("https://app.orders.example/AlipayMobileForGX/zhifu?order_id=" + payOrder.getOrderId());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void saveBack() {
		addBack();
	}
}
