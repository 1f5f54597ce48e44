/*
 * Shows the "More" settings screen: it inflates its layout, builds a navigation bar whose left
 * button runs the shared back action, and routes taps on the setting rows either to HomeActivity
 * page switches or to other screens. Most row cases cast getActivity() straight to HomeActivity,
 * so this fragment relies on that host. saveBack registers a runnable with AppBusiness that later
 * brings this page back, either inside the running HomeActivity or through HomeActivity.JumpTopage
 * from another activity.
 */
package com.dorvimex.yganxi.activities.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.LodingActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.tools.Utils;
import com.dorvimex.yganxi.views.YGXDialog;

public class MoreSettingPage extends Fragment implements OnClickListener,PageBaseInterface{
	public static final String TAG = "MORESETTINGPAGE";
	View moreSettingPage;
	Navigation mNavigation;
	/**
	 * Left navigation button: red back arrow with no label; tapping it runs whatever back action
	 * AppBusiness currently holds.
	 */
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new OnClickListener(){
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	},"",R.drawable.red_back);
	/**
	 * Right navigation button has no label, the icon value -1 and an empty handler, so taps on it
	 * do nothing.
	 */
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new OnClickListener(){
		@Override
		public void onClick(View v) {
		}
	},"",-1);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		moreSettingPage = inflater.inflate(R.layout.more_setting, null);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout)moreSettingPage.findViewById(R.id.more_navigation), "更多", leftInfo, rightInfo);
		moreSettingPage.findViewById(R.id.more_welcome_layout).setOnClickListener(this);
		moreSettingPage.findViewById(R.id.more_receive_scope_layout).setOnClickListener(this);
		moreSettingPage.findViewById(R.id.more_wash_sense_layout).setOnClickListener(this);
		moreSettingPage.findViewById(R.id.more_warning_layout).setOnClickListener(this);
		moreSettingPage.findViewById(R.id.more_about_layout).setOnClickListener(this);
		moreSettingPage.findViewById(R.id.more_wechat_layout).setOnClickListener(this);
		moreSettingPage.findViewById(R.id.more_customer_service_layout).setOnClickListener(this);
		// Eight views get this listener, but onClick has no case for more_wechat_layout or
		// more_version, so taps on those two reach default and do nothing.
		moreSettingPage.findViewById(R.id.more_version).setOnClickListener(this);
		
		return moreSettingPage;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The HomeActivity cases cast the host directly, so this page must be attached to a
		// HomeActivity.
		case R.id.more_receive_scope_layout:
			((HomeActivity)getActivity()).JoinObmeNia(false);
			break;
		case R.id.more_customer_service_layout:
			// The dialog is final so both button handlers can reach it; confirming places the call
			// and then closes the dialog, while the other button only closes it.
			final YGXDialog dialog=new YGXDialog(getActivity());
			dialog.show("您确定要拨打客服电话吗？", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				Utils.callPhone(getActivity(), "400-555-0100");	
				dialog.dismiss();
				}}, new View.OnClickListener(){
					@Override
					public void onClick(View v) {
					dialog.dismiss();		
					}});	
			break;
		case R.id.more_welcome_layout:
			Intent i = new Intent(getActivity(),LodingActivity.class);
			i.putExtra("FROM", TAG);
			startActivity(i);
			break;
		case R.id.more_wash_sense_layout:
			((HomeActivity)getActivity()).laundry(false);
			break;
		case R.id.more_warning_layout:
			((HomeActivity)getActivity()).special(false);
			break;
		case R.id.more_about_layout:
			((HomeActivity)getActivity()).inRegardTo(false);
			break;
		default:
			break;
		}
	}
	
	private void addBack(){
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable(){
			@Override
			public void run() {
				// The activity is checked when back runs, not when the runnable is registered.
				// Inside HomeActivity the switch is posted to the UI thread; otherwise
				// HomeActivity.JumpTopage is called with the running activity and the "psrson"
				// key.
				if(AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity){
					final HomeActivity home = (HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							home.changeToMoreSetting(true);
						}
					});
				}else{
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(),"psrson",true);
				}
			}
		});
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
