/*
 * Shows a fixed laundry FAQ page. onCreateView inflates a shared list layout and sets up the top
 * navigation with a back button and an inert right button. It then hides the logistics row and
 * fills the ListView with the FAQ text through an ArrayAdapter.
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
import com.dorvimex.yganxi.activities.views.Navigation.ButtonInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;

public class LaundryCommonSense extends Fragment implements PageBaseInterface {
	public static final String TAG = "LAUNDRYCOMMONSENSE";
	private View laundry;
	private Navigation mnavigation;
	/**
	 * The left button has an empty label and the red back icon, and hands the tap to
	 * AppBusiness.runBack.
	 */
	ButtonInfo leftInfo = new ButtonInfo(new OnClickListener() {
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	}, "", R.drawable.red_back);

	/**
	 * The right button does nothing when tapped, and -1 is passed as its image resource.
	 */
	ButtonInfo rightInfo = new ButtonInfo(new OnClickListener() {
		public void onClick(View v) {
		}
	}, "", -1);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null root, so no layout params from the container are
		// applied to it.
		laundry = inflater.inflate(R.layout.managerlist, null);
		mnavigation = new Navigation();
		mnavigation.init((RelativeLayout) laundry.findViewById(R.id.message_list), "洗衣常识",
				leftInfo, rightInfo);
		ListView messageList = (ListView) laundry
				.findViewById(R.id.listView_message);
		RelativeLayout rl_logistics = (RelativeLayout) laundry
				.findViewById(R.id.rl_logistics);
		// The managerlist layout is reused from other pages, and its logistics row is hidden
		// because this page needs only the list.
		rl_logistics.setVisibility(View.GONE);
		// The array holds a single element, so the list shows one row containing every question
		// and answer, laid out by the tabs and newlines inside the string.
		String[] Message = {
				"	1、我们的衣服是怎么洗的？\n"
						+ "		干洗网入驻商家都是经过严格的资质检查，根据衣物品种和面料的不同，干洗店会进行洗前分拣，采用绿色洗涤剂进行专业洗涤。\n"
						+ "	2、我们的衣服多久可以洗好？\n"
						+ "		收衣时间（0~1天）+ 干洗店洗涤（1~3天）+\u00a0送回（0~1天）。\n"
						+ "	3、上门收衣需要付费吗？\n"
						+ "		干洗网入驻商家均在商家承受范围内免费上门收送。\n"
						+ "	4、如果洗不干净怎么办？\n"
						+ "		干洗网高标准甄选入驻干洗商家，以优质的商家服务客户，商家将衣物送回时，您对洗涤的衣物不满意可以拒绝签收，商家会带回衣物进行免费反洗。干洗网也会定期检查，下架劣质商家。\n"
						+ "	5、我们的衣服洗坏了怎么办\n？"
						+ "		请参照干洗网-《特别提示》，未尽事宜按照沪洗协（2008）09号文件有关规定执行。\n"
						+ "	6、为什么要选择干洗网？\n"
						+ "		干洗网是互联网第一在线洗衣服务平台，遍及上海各大周边小区，用户通过定位当前位置即可搜索出周边优质的干洗店。通过平台下单，商家上门收送，让您足不出户、坐享洁净！" };

		// Each array element is placed in textView_message of one messagedisplay row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.messagedisplay, R.id.textView_message, Message);
		messageList.setAdapter(adapter);
		return laundry;

	}

	/**
	 * Left empty, so this page pushes nothing onto the AppBusiness back stack, unlike MorePage.
	 */
	@Override
	public void saveBack() {

	}
}
