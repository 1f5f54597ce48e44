/*
 * Hosts every page as a Fragment in one container and swaps pages in place, with a four-tab bar
 * marking the top-level page. Navigation arrives three ways: tab clicks, the public change and
 * jump methods that pages call, and Intents whose "page" and "isBack" extras showPage maps onto
 * those methods. showPage runs both at creation and when a new Intent reaches the running
 * instance. Every route goes through show, which lets the outgoing page record its way back before
 * the fragment is replaced. The Back key replays those records through AppBusiness, and the
 * activity registers itself there on create and resume so code outside it can reach the running
 * instance.
 */
package com.dorvimex.yganxi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.addaddress.CompileAddressFragment;
import com.dorvimex.yganxi.activities.addaddress.LogisticsInfoFragment;
import com.dorvimex.yganxi.activities.around.Nearby;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.basket.BasketPage;
import com.dorvimex.yganxi.activities.basket.ConfirmationPage;
import com.dorvimex.yganxi.activities.basket.OrderInfoAndLogisticsPage;
import com.dorvimex.yganxi.activities.basket.PayPage;
import com.dorvimex.yganxi.activities.main.MainPage;
import com.dorvimex.yganxi.activities.main.PricePage;
import com.dorvimex.yganxi.activities.more.AddressEditPage;
import com.dorvimex.yganxi.activities.more.AddressManagerPage;
import com.dorvimex.yganxi.activities.more.InRegardTo;
import com.dorvimex.yganxi.activities.more.LaundryCommonSense;
import com.dorvimex.yganxi.activities.more.MorePage;
import com.dorvimex.yganxi.activities.more.MoreSettingPage;
import com.dorvimex.yganxi.activities.more.MyCouponPage;
import com.dorvimex.yganxi.activities.more.RechargePage;
import com.dorvimex.yganxi.activities.more.RechargeSuccessPage;
import com.dorvimex.yganxi.activities.more.SpecialSuggestion;
import com.dorvimex.yganxi.activities.more.UserInfoSettingPage;
import com.dorvimex.yganxi.activities.views.WebPage;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.image.PhotoDialog;
import com.dorvimex.yganxi.tools.CacheHelper;

/**
 * 主界面：底部四个标签，上面的容器显示各个页面（Fragment）。
 * 切换页面的方法里的 boolean 表示“返回已处理”：为 false 时先让当前页面 saveBack()，
 * 把回到当前页面的 Runnable 压入 AppBusiness 的返回栈。
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These extra keys are written by JumpTopage and read by showPage. A missing isBack counts as
	 * true, so nothing is pushed for Back.
	 */
	private static final String EXTRA_PAGE = "page";
	private static final String EXTRA_BACK = "isBack";

	/**
	 * The five arrays are parallel and indexed by tab: 0 main, 1 around, 2 basket, 3 more.
	 * selectTab relies on them having the same length.
	 */
	private static final int[] TABS = { R.id.home_table_main, R.id.home_table_around,
			R.id.home_table_basket, R.id.home_table_more };
	private static final int[] TAB_ICONS = { R.id.home_table_main_icon, R.id.home_table_around_icon,
			R.id.home_table_basket_icon, R.id.home_table_more_icon };
	private static final int[] TAB_TEXTS = { R.id.home_table_main_text, R.id.home_table_around_text,
			R.id.home_table_basket_text, R.id.home_table_more_text };
	private static final int[] ICON_NORMAL = { R.drawable.home_table_main_type1, R.drawable.home_table_around_type1,
			R.drawable.home_table_basket_type1, R.drawable.home_table_more_type1 };
	private static final int[] ICON_SELECTED = { R.drawable.home_table_main_type2, R.drawable.home_table_around_type2,
			R.drawable.home_table_basket_type2, R.drawable.home_table_more_type2 };

	LinearLayout tabLayout;
	/**
	 * The page last passed to show; it is the one asked to saveBack when the next page replaces
	 * it.
	 */
	Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_frame);
		tabLayout = (LinearLayout) findViewById(R.id.home_frame_tablebuttonlayout);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		// Registered here and again in onResume, so AppBusiness holds the instance that was
		// created or resumed most recently.
		AppBusiness.getAppBusiness_Quick().setRunningActivity(this);
		// The launching Intent picks the first page, and with no "page" extra showPage opens the
		// main page.
		showPage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current. A JumpTopage Intent arrives here instead of creating
		// a second instance when this activity is reused.
		setIntent(intent);
		showPage(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppBusiness.getAppBusiness_Quick().setRunningActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_table_main:
			// Tab clicks pass false, so the page being left pushes a way back before the switch.
			changeToMain(false);
			break;
		case R.id.home_table_around:
			changeToAround(false, 0);
			break;
		case R.id.home_table_basket:
			changeToBasket(false);
			break;
		case R.id.home_table_more:
			changeToMore(false);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the app's own stack while it has entries. Only when that stack is empty
		// does the key go to the default handling, which by default finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && AppBusiness.getAppBusiness_Quick().getBackStackSize() > 0) {
			AppBusiness.getAppBusiness_Quick().runBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 头像：拍照或相册选图后裁剪，保存 "HeadImage" 并上传 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Camera and media results go on to a crop step. Gallery and crop results are read from
		// PhotoDialog's crop URI.
		case PhotoDialog.REQUEST_TYPE_CAMERA:
			PhotoDialog.doCropPhoto(this);
			break;
		case PhotoDialog.REQUEST_TYPE_MEDIA:
			PhotoDialog.doCropMedia(this, data);
			break;
		case PhotoDialog.REQUEST_TYPE_GALLERY:
		case PhotoDialog.REQUEST_TYPE_CROP:
			Uri crop = PhotoDialog.getCropImageUri();
			// decodeFile returns null when the file is missing or not an image, and then nothing
			// is saved or uploaded.
			Bitmap bitmap = BitmapFactory.decodeFile(crop.getPath());
			if (bitmap != null) {
				CacheHelper.setAlias(this, "HeadImage", crop.toString());
				MorePage.UploadImage(PhotoDialog.bitmapToString(bitmap));
			}
			break;
		}
	}

	private void showPage(Intent intent) {
		// Example: page "basket" with isBack false opens the basket tab and has the previous page
		// push a Back entry. An unknown or missing page opens main, and "psrson" is matched
		// exactly and opens the more tab.
		String page = intent.getStringExtra(EXTRA_PAGE);
		boolean isBack = intent.getBooleanExtra(EXTRA_BACK, true);
		if ("around".equals(page)) {
			changeToAround(isBack, 1);
		} else if ("basket".equals(page)) {
			changeToBasket(isBack);
		} else if ("price".equals(page)) {
			jumpToPricePage(isBack);
		} else if ("Confirmation".equals(page)) {
			jumpToPayPage(isBack);
		} else if ("addressEdit".equals(page)) {
			jumpToAddressEditPage(isBack);
		} else if ("addressManager".equals(page)) {
			jumpToAddressManagerPage(isBack);
		} else if ("psrson".equals(page)) {
			changeToMore(isBack);
		} else if ("coupon".equals(page)) {
			changeToMyCoupon(isBack);
		} else {
			changeToMain(isBack);
		}
	}

	private void show(Fragment fragment, String tag, boolean isBack) {
		// Only forward navigation to a page implementing PageBaseInterface pushes a return entry.
		// Replaying an entry passes true, so going back pushes nothing new.
		if (!isBack && currentFragment instanceof PageBaseInterface) {
			((PageBaseInterface) currentFragment).saveBack();
		}
		currentFragment = fragment;
		// commitAllowingStateLoss lets a switch run even after the activity state has been saved,
		// such as from a Back runnable. Such a change is not kept if the activity is later
		// restored.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.home_frame_fragmentvessel, fragment, tag).commitAllowingStateLoss();
	}

	/**
	 * Only the four tab methods call this. Pages without a tab leave the last tab highlighted,
	 * with the type2 icon and yellow text.
	 */
	private void selectTab(int index) {
		for (int i = 0; i < TABS.length; i++) {
			((ImageView) findViewById(TAB_ICONS[i])).setImageResource(i == index ? ICON_SELECTED[i] : ICON_NORMAL[i]);
			((TextView) findViewById(TAB_TEXTS[i])).setTextColor(i == index ? Color.YELLOW : Color.WHITE);
		}
	}

	/**
	 * Takes alternating key and value strings and needs an even count; for example ("orderid", id)
	 * gives one entry.
	 */
	private static Bundle args(String... keyValues) {
		Bundle b = new Bundle();
		for (int i = 0; i < keyValues.length; i += 2) {
			b.putString(keyValues[i], keyValues[i + 1]);
		}
		return b;
	}

	private static Fragment withArgs(Fragment f, Bundle b) {
		f.setArguments(b);
		return f;
	}

	/**
	 * 从其他 Activity（或返回栈的工作线程）回到主界面的某个页面。
	 */
	public static void JumpTopage(Context ctx, String page, boolean isBack) {
		// Falls back to the application context when ctx is null. A context that is not an
		// Activity needs NEW_TASK to start an activity.
		Context c = ctx != null ? ctx : MyApp.getContext();
		Intent i = new Intent(c, HomeActivity.class);
		i.putExtra(EXTRA_PAGE, page);
		i.putExtra(EXTRA_BACK, isBack);
		// CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task, finishes the
		// activities above it and delivers the Intent to onNewIntent.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(c instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(i);
	}

	/** 重新打开主界面（如退出登录后），任何线程可调用 */
	public static void reStart() {
		Intent i = new Intent(MyApp.getContext(), HomeActivity.class);
		// CLEAR_TASK with NEW_TASK empties the task first. The new HomeActivity starts with no
		// extras and therefore shows the main page.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		MyApp.getContext().startActivity(i);
	}

	public LinearLayout getLinearLayoutTab() {
		return tabLayout;
	}

	public void changeToMain(boolean isBack) {
		// Every change method builds a fresh fragment, so a page's earlier view state is not
		// carried over.
		show(new MainPage(), MainPage.TAG, isBack);
		selectTab(0);
	}

	public void changeToAround(boolean isBack, int type) {
		// The Nearby page receives its title through the "title" argument.
		show(withArgs(new Nearby(), args("title", "周边洗衣店")), Nearby.TAG, isBack);
		selectTab(1);
	}

	public void changeToBasket(boolean isBack) {
		show(new BasketPage(), BasketPage.TAG, isBack);
		selectTab(2);
	}

	public void changeToMore(boolean isBack) {
		show(new MorePage(), MorePage.TAG, isBack);
		selectTab(3);
	}

	public void changeToMoreSetting(boolean isBack) {
		// This and the later page methods do not call selectTab, so the bar keeps the tab last
		// chosen.
		show(new MoreSettingPage(), MoreSettingPage.TAG, isBack);
	}

	public void changeToMyCoupon(boolean isBack) {
		show(new MyCouponPage(), MyCouponPage.TAG, isBack);
	}

	public void changeToPay(boolean isBack) {
		show(new PayPage(), PayPage.TAG, isBack);
	}

	public void changeToWebPage(boolean isBack, String link) {
		// The page receives its URL under WebPage.LINK.
		show(withArgs(new WebPage(), args(WebPage.LINK, link)), WebPage.TAG, isBack);
	}

	public void jumpToPricePage(boolean isBack) {
		show(new PricePage(), PricePage.TAG, isBack);
	}

	public void jumpToRechargePage(boolean isBack) {
		show(new RechargePage(), RechargePage.TAG, isBack);
	}

	public void jumpToRechargeSuccessPage(boolean isBack) {
		show(new RechargeSuccessPage(), RechargeSuccessPage.TAG, isBack);
	}

	public void jumpToUserInfo(boolean isBack) {
		show(new UserInfoSettingPage(), UserInfoSettingPage.TAG, isBack);
	}

	public void jumpToAddressManagerPage(boolean isBack) {
		show(new AddressManagerPage(), AddressManagerPage.TAG, isBack);
	}

	public void jumpToAddressEditPage(boolean isBack) {
		show(new AddressEditPage(), AddressEditPage.TAG, isBack);
	}

	public void compileAddressFragment(boolean isBack, String name, String phone, String address, String addressid) {
		// The four address fields travel as String arguments under these keys.
		show(withArgs(new CompileAddressFragment(),
				args("name", name, "phone", phone, "address", address, "addressid", addressid)),
				CompileAddressFragment.TAG, isBack);
	}

	public void jumpToPayPage(boolean isBack) {
		show(new ConfirmationPage(), ConfirmationPage.TAG, isBack);
	}

	public void jumpToOrderInfoPage(boolean isBack, String orderid, double orderamount) {
		Bundle b = args("orderid", orderid);
		// orderamount is added separately as a double because args stores only strings.
		b.putDouble("orderamount", orderamount);
		show(withArgs(new OrderInfoAndLogisticsPage(), b), OrderInfoAndLogisticsPage.TAG, isBack);
	}

	public void logisticsInfoFragment(boolean isBack, String orderid) {
		show(withArgs(new LogisticsInfoFragment(), args("orderid", orderid)), LogisticsInfoFragment.TAG, isBack);
	}

	public void JoinObmeNia(boolean isBack) {
		show(new com.dorvimex.yganxi.activities.more.JoinObmeNia(),
				com.dorvimex.yganxi.activities.more.JoinObmeNia.TAG, isBack);
	}

	public void laundry(boolean isBack) {
		show(new LaundryCommonSense(), LaundryCommonSense.TAG, isBack);
	}

	public void special(boolean isBack) {
		show(new SpecialSuggestion(), SpecialSuggestion.TAG, isBack);
	}

	public void inRegardTo(boolean isBack) {
		show(new InRegardTo(), InRegardTo.TAG, isBack);
	}
}
