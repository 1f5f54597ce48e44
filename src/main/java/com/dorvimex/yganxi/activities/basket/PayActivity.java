/*
 * Shows the web payment page for the order that CryCleanBusiness holds as the pay order, and
 * reacts to the page's result redirect. If no pay order is set, onCreate finishes before any
 * layout is set. Links stay inside the WebView, except a URL on the app's payment-result scheme.
 * That URL is parsed into key=value pairs and routed to paySuccess or payFailed by its result
 * value; both run back and finish.
 */
package com.dorvimex.yganxi.activities.basket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;
import com.dorvimex.yganxi.tools.log.YGanxiLogger;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends Activity {

    Navigation.ButtonInfo leftInfo;	
	Navigation.ButtonInfo rightInfo;

	Navigation mNavigation;
	WebView mWebview;
	OrderInfo payOrder;
	private static boolean useAlipay;
	private static boolean useBalance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (initOrderInfo() == false){
			return;
		}
		setContentView(R.layout.web_activity);
		
		leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back button returns to the home activity's basket page and closes this activity.
				HomeActivity.JumpTopage(PayActivity.this, "basket", true);
				finish();
			}
		}, "", R.drawable.red_back);
		rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		}, "", -1);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) findViewById(R.id.login_navigation),
				"支付", leftInfo, rightInfo);
		mWebview = (WebView) findViewById(R.id.webview);
		initmWebview();
	}
	private boolean initOrderInfo() {
		payOrder = CryCleanBusiness.getCryCleanBusiness_Quick().getPayOrderInfo();
		if (payOrder == null) {
			finish();
			return false;
		}else {
			return true;
		}
	}
	private void initmWebview() {
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("yganxi://alipay.paymentresult")) {
					// Takes the part after '?', splits it on commas, then splits each piece on
					// '='. For example, result=1000,k=v yields result→1000 and k→v, and only a
					// result of 1000 counts as success.
					String data = url.split("\\?")[1];
					Map<String , String> dataMap = new HashMap<String, String>();
					String [] datas = data.split(",");
					for (String s : datas) {
						dataMap.put(s.split("=")[0], s.split("=")[1]);
					}
					if (dataMap.get("result").equals("1000")) {
						paySuccess();
					}else {
						payFailed();
					}
					return true;
				}
				
				// Any other URL loads in this WebView rather than an external browser.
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
	private void payFailed() {
		MyApp.toastString("支付失败");
		AppBusiness.getAppBusiness_Quick().runBack();
		finish();
	}
	private void paySuccess() {
		// Success pops a back runnable before running back; failure only runs back.
		AppBusiness.getAppBusiness_Quick().popBackRunnable();
		MyApp.toastString("支付成功");
		AppBusiness.getAppBusiness_Quick().runBack();
		finish();
	}

}
