/*
 * Builds a static about page: a navigation bar with a back button above a ListView that shows one
 * fixed paragraph of description.
 */
package com.dorvimex.yganxi.activities.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.business.AppBusiness;

public class InRegardTo extends Fragment implements PageBaseInterface{

	public static final String TAG="INREGARDTO";
	private View inRegardTo;
	private Navigation mNavigation;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inRegardTo= inflater.inflate(R.layout.managerlist,null);
		mNavigation=new Navigation();
		mNavigation.init((RelativeLayout) inRegardTo.findViewById(R.id.message_list),"关于干洗网", leftInfo, rightInfo);

		ListView messageList=(ListView) inRegardTo.findViewById(R.id.listView_message);
		String[] Message={
				"\t\t干洗网，精心打造的手机客户端，提供用户在线选择附近干洗店下单，享受免费上门收送、店铺优惠、余额支付、积分有礼、红包折扣、点评分享等多重服务。可以让使用者在有选择附近干洗店服务需求时，充分了解此店铺先前老用户反馈，足不出户，即可享受到便捷、健康、环保、低价的高品质上门在线干洗服务。"
		};
		RelativeLayout relative_layout = (RelativeLayout) inRegardTo.findViewById(R.id.rl_logistics);
		// The inflated layout has a logistics section this page does not use; GONE hides it and
		// also frees its space, unlike INVISIBLE.
		relative_layout.setVisibility(View.GONE);
		// Each element of Message becomes one row using the messagedisplay layout, with its text
		// placed in textView_message, so the single element gives exactly one row.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),R.layout.messagedisplay,R.id.textView_message,Message);
		messageList.setAdapter(adapter);
		return inRegardTo;
	}
	
	Navigation.ButtonInfo leftInfo =new Navigation.ButtonInfo(new OnClickListener() {
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	}, "",R.drawable.red_back);
	/**
	 * The right button has an empty action and is given -1 where a drawable id would go.
	 */
	Navigation.ButtonInfo rightInfo =new Navigation.ButtonInfo(new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	}, "",-1);
	
	@Override
	public void saveBack() {
		
	}
}
