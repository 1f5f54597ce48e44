package com.dorvimex.yganxi.activities.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.tools.log.YGanxiLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载网页
 * 
 */
public class WebPage extends Fragment implements PageBaseInterface {
	public static final String TAG = "WEBPAGE";

	public static final String LINK = "LINK";

	View webPage;

	WebView webView;

	Navigation mNavigation;

	TextView userNameText;

	/**
	 * The left button shows the red_back icon and runs the app-wide back action.
	 */
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppBusiness.getAppBusiness_Quick().runBack();
				}
			}, "", R.drawable.red_back);

	/**
	 * The right button has no label and no action, and its -1 keeps the layout's icon.
	 */
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}, "", -1);

	String link;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webPage = inflater.inflate(R.layout.webview, null);

		mNavigation = new Navigation();
		mNavigation.init(
				(RelativeLayout) webPage.findViewById(R.id.webview_navigation), "",
				leftInfo, rightInfo);

		webView = (WebView) webPage.findViewById(R.id.webview);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Expects the fragment to be created with an arguments Bundle holding a LINK string;
		// without arguments, getArguments() returns null.
		link = getArguments().getString(LINK);
		YGanxiLogger.d("Webview Link:" + link);
		webView.loadUrl(link);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("url", url);
				// The query is read as comma-separated key=value pairs; for example,
				// ?result=1000,no=5 gives a result of 1000 and calls paySuccess, while any other
				// result calls payFailed.
				if (url.startsWith("yganxi://alipay.paymentresult")) {
					String data = url.split("\\?")[1];
					Map<String, String> dataMap = new HashMap<String, String>();
					String[] datas = data.split(",");
					for (String s : datas) {
						dataMap.put(s.split("=")[0], s.split("=")[1]);
					}
					if(dataMap.get("result").equals("1000")){
						paySuccess();
					}else{
						payFailed();
					}
					// Returning true stops the WebView from trying to open the custom scheme
					// itself.
					return true;
				}
				// Every other URL is loaded in this same WebView instead of being handed to
				// another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				mNavigation.setTitle(title);
			}
		});

		return webPage;
	}

	protected void payFailed() {
		AppBusiness.getAppBusiness_Quick().runBack();
	}

	/**
	 * 支付成功
	 */
	protected void paySuccess() {
		// Moves to the UI thread before touching views; the host activity must be a HomeActivity
		// for the cast to succeed.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UserBusiness.getUserBusiness_Quick().rechageSuccess();
				((HomeActivity) getActivity())
						.jumpToRechargeSuccessPage(false);
			}
		});
	}

	// 按返回 直接回到个人页面
	private void addBack() {
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {

			@Override
			public void run() {

				// Runs later when AppBusiness pops it, so the running activity is fetched at that
				// moment. A HomeActivity switches to its more-setting view on its UI thread; any
				// other activity jumps to HomeActivity with the psrson page.
				if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
					final HomeActivity home = (HomeActivity) AppBusiness
							.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							home.changeToMoreSetting(true);
						}
					});
				} else {
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick()
							.getRunningActivity(), "psrson", true);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		YGanxiLogger.d("Web Page onResume()");
	}

	@Override
	public void onPause() {
		YGanxiLogger.d("Web Page onPause()");
		super.onPause();
	}

	@Override
	public void saveBack() {
		// Implements PageBaseInterface by registering the back action that leads to HomeActivity.
		addBack();
	}
}
