/*
 * Full-screen browser page. It loads the URL passed in the LINK intent extra and shows each page's
 * title in the custom navigation bar. The left nav button closes the activity. Links clicked
 * inside the page load in the same WebView, with JavaScript, zoom and wide-viewport layout
 * enabled.
 */
package com.dorvimex.yganxi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.views.Navigation;

public class WebActivity extends Activity {
	
	/**
	 * Intent extra key whose string value is the URL loaded in onCreate.
	 */
	public static final String LINK = "LINK";
	WebView webview;
	String link;
	
	Navigation mNavigation;
	Navigation.ButtonInfo leftInfo, rightInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		
		leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		}, "",  R.drawable.red_back);
		
		rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				
			}
		}, "", -1);
		
		mNavigation = new Navigation();		
		mNavigation.init((RelativeLayout)findViewById(R.id.login_navigation), "", leftInfo, rightInfo);
		
		webview = (WebView)findViewById(R.id.webview);

		webview.setWebChromeClient(new WebChromeClient() {		
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Each title reported by the page replaces the navigation bar title, which starts
				// out empty.
				mNavigation.setTitle(title);
			}
		});
		
		webview.setWebViewClient(new WebViewClient() {			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The URL is loaded here in the same WebView; the inherited method then reports
				// that the load was not overridden.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		
		link = getIntent().getStringExtra(LINK);
		
		
		// Overview mode with a wide viewport fits the page to the screen width on first load. Zoom
		// stays available through the built-in controls.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setSupportZoom(true); //支持缩放
		webview.getSettings().setBuiltInZoomControls(true); //显示缩放按钮
		/* 支持javascript */
		webview.getSettings().setJavaScriptEnabled(true);

		webview.loadUrl(link);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
