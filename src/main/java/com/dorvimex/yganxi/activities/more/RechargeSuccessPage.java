/*
 * Shows a recharge-success screen with a back-only navigation bar and the recharge text held by
 * UserBusiness. The text is filled in only when UserBusiness reports a successful recharge;
 * otherwise the shared back action runs while the view is still being created.
 */
package com.dorvimex.yganxi.activities.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;

public class RechargeSuccessPage extends Fragment implements PageBaseInterface{
	public static final String TAG = "RECHARGEPAGE";
	View rechargePage;
	Navigation mNavigation;
	Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new OnClickListener(){
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	},"",R.drawable.red_back);
	/**
	 * Right button: no label, the icon value -1 and an empty handler.
	 */
	Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new OnClickListener(){
		@Override
		public void onClick(View v) {
		}
	},"",-1);
	TextView rechageMoneyText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rechargePage = inflater.inflate(R.layout.balance_recharge_success, null);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout)rechargePage.findViewById(R.id.personalcenter_navigation), "充值成功", leftInfo, rightInfo);
		rechageMoneyText =  (TextView) rechargePage.findViewById(R.id.textview_recharge_money);
		
		// When the flag is false, the back action runs during onCreateView, yet the inflated view
		// is still returned.
		if(UserBusiness.getUserBusiness_Quick().isRechargeSuccess()){
			rechageMoneyText.setText(UserBusiness.getUserBusiness_Quick().getRechargeText());
		}else{
			AppBusiness.getAppBusiness_Quick().runBack();
		}
		return rechargePage;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Left empty, so unlike the other pages this one pushes no back runnable of its own.
	 */
	@Override
	public void saveBack() {
	}
	
	
}
