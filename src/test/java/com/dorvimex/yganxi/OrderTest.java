/*
 * Drives the shop price list (OrderGroupActivity), checkout (Pay_Activity), pickup-time picking
 * and the address screens reached from checkout, each started as its own Robolectric activity.
 * OrderGroupActivity embeds its tab pages through LocalActivityManager, which the nested shadow
 * replaces so those pages can run. Activities started for a result are built with next() and
 * answered through returnTo, which requires the started activity to be finishing. After each tap
 * on a goods row the main looper is idled, so counts and totals are read only after posted updates
 * have run.
 */
package com.dorvimex.yganxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.addaddress.AddAddressActivity;
import com.dorvimex.yganxi.activities.addaddress.AddressManageActivity;
import com.dorvimex.yganxi.activities.around.OrderGroupActivity;
import com.dorvimex.yganxi.activities.main.LoginActivity;
import com.dorvimex.yganxi.activities.pay.PayOrderLast_Activity;
import com.dorvimex.yganxi.activities.pay.Pay_Activity;
import com.dorvimex.yganxi.activities.views.DateActivity;
import com.dorvimex.yganxi.views.YGXDialog;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shadow is installed for every test in this class, since each test builds OrderGroupActivity.
 */
@Config(shadows = OrderTest.ShadowLocalActivityManager.class)
public class OrderTest extends AppTest {

	@Test
	public void priceListTabsChangeCountAndTotal() throws Exception {
		home();
		// Shop 1 with a name: the title shows that name, and the tab strip lists three categories.
		OrderGroupActivity og = priceList("1", "干洗一号店");
		assertEquals("普通干洗\n特殊干洗\n家居干洗\n", texts(og.findViewById(R.id.mHsv)));
		assertEquals("干洗一号店", text(og, R.id.tv_heard_title));
		((RadioGroup) og.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) og.findViewById(R.id.viewpager)).getCurrentItem());
		// A goods row reads its name, its price, a 会员价 label and the member price.
		assertTrue(texts(page(og, 1)).startsWith("羽绒服\n￥45.0\n会员价\n￥42.0\n"));
		tap(og, 0, "西裤", R.id.price_order_add);
		tap(og, 0, "西裤", R.id.price_order_add);
		tap(og, 1, "羽绒服", R.id.price_order_add);
		tap(og, 0, "西裤", R.id.price_order_cut);
		assertEquals("1", ((TextView) row(og, 0, "西裤").findViewById(R.id.price_order_num)).getText().toString());
		// The count adds quantities across tabs: 西裤 is back to 1 after two adds and one cut, plus
		// one 羽绒服, which gives 2.
		assertEquals("2", text(og, R.id.price_num_all));
		// The total uses member prices. 42.00 for 羽绒服 leaves 15.00 for the one 西裤, which makes
		// 57.00.
		assertEquals("57.00", text(og, R.id.zongjia));
	}

	@Test
	public void checkoutWithDefaultAddressAndPickupTimeSubmitsTheOrder() throws Exception {
		HomeActivity home = home();
		String user = login("13800000000");
		// Three goods are added because checkout refuses fewer than three.
		Pay_Activity pay = checkout(priceList("1", "干洗一号店"), "衬衫", "西裤", "西服");
		assertEquals("￥51.00元", text(pay, R.id.price));
		waitUntil("the default address", () -> texts(pay.findViewById(R.id.listview_address)).startsWith("小王  13800000000\n上海市浦东新区"));
		String time = pickTime(pay, 2, 1);
		Time now = new Time(); // the app's clock
		now.setToNow();
		// Time's month is zero-based, hence + 1. Day index 2 is three days after today, because
		// index 0 is tomorrow.
		LocalDate d = LocalDate.of(now.year, now.month + 1, now.monthDay).plusDays(3); // index 0 is tomorrow
		// getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so - 1 picks the
		// weekday character. Slot index 1 is 12:00-16:00.
		assertTrue(time, time.endsWith(d.getDayOfMonth() + "日周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1) + "12:00-16:00"));
		assertEquals(time, text(pay, R.id.time));
		pay.findViewById(R.id.btn_xiadan).performClick();
		waitUntil("the payment page", () -> shadowOf(pay).peekNextStartedActivity() != null);
		PayOrderLast_Activity last = next(pay, PayOrderLast_Activity.class);
		// The payment page gets the new order's id as an extra. It is 1, the first order placed in
		// this test.
		assertEquals("1", last.getIntent().getStringExtra("CurrrentOrder_id"));
		assertEquals("￥51.00元", text(last, R.id.price));
		StringBuilder lines = new StringBuilder(); // each line holds its goods' own id (shop 1's 衬衫 1, 西裤 2, 西服 3)
		// The order is read back from the server to check the goods ids it was stored with.
		for (Object g : JSON.parseObject(post("/OrderInfo/GetOrderDetail", "{\"user_id\":" + user + ",\"order_id\":1}"))
				.getJSONArray("Data").getJSONObject(0).getJSONArray("order_goods")) {
			lines.append(((JSONObject) g).getString("goods_name")).append(((JSONObject) g).getLongValue("goods_id")).append(' ');
		}
		assertEquals("衬衫1 西裤2 西服3 ", lines.toString());
		home.findViewById(R.id.home_table_basket).performClick();
		// The basket tab must list the order at its total, 51.0元.
		waitUntil("the order in the basket", () -> texts(home.getWindow().getDecorView()).contains("51.0元"));
	}

	@Test
	public void addressAddedAtCheckoutComesBackAndAnotherCanBeMadeDefault() throws Exception {
		home();
		login("13800000000");
		Pay_Activity pay = checkout(priceList("1", "干洗一号店"), "衬衫", "西裤", "西服");
		waitUntil("the default address", () -> texts(pay.findViewById(R.id.listview_address)).startsWith("小王"));
		pay.findViewById(R.id.address_add).performClick();
		AddAddressActivity add = next(pay, AddAddressActivity.class);
		((EditText) add.findViewById(R.id.edit_name)).setText("小李");
		((EditText) add.findViewById(R.id.edit_phone)).setText("13912345678");
		((EditText) add.findViewById(R.id.edit_address)).setText("上海市徐汇区漕溪路88号");
		add.findViewById(R.id.navigation_rightbutton).performClick();
		// The new address is returned as the checkout result and shown right away, before the save
		// toast is awaited.
		returnTo(pay, add);
		assertEquals("小李  13912345678\n上海市徐汇区漕溪路88号\n", texts(pay.findViewById(R.id.listview_address)));
		waitUntil("the address saved", () -> "地址信息添加成功".equals(ShadowToast.getTextOfLatestToast()));

		ListView shown = (ListView) pay.findViewById(R.id.listview_address);
		// The adapter is kept so the check below can tell that the list was reloaded, not just
		// left unchanged.
		Object added = shown.getAdapter();
		pay.findViewById(R.id.address_manage).performClick();
		AddressManageActivity manage = next(pay, AddressManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listitem);
		waitUntil("both addresses", () -> list.getChildCount() == 2);
		// isDefault compares row markers: 小王's row starts as the default and 小李's does not.
		assertTrue(isDefault(list, 0) && !isDefault(list, 1));
		// Tapping row 1 asks whether to change the delivery address. Confirming makes 小李 the
		// default.
		list.performItemClick(list.getChildAt(1), 1, 1);
		YGXDialog dialog = (YGXDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否更改收货地址", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		dialog.findViewById(R.id.dialog_sure).performClick();
		waitUntil("小李 as the default", () -> list.getChildCount() == 2 && !isDefault(list, 0) && isDefault(list, 1));
		manage.findViewById(R.id.navigation_leftframe).performClick();
		returnTo(pay, manage);
		// After returning, checkout must have set a new adapter showing 小李, the new default.
		waitUntil("the default reloaded", () -> shown.getAdapter() != added && texts(shown).startsWith("小李  13912345678"));
	}

	@Test
	public void addAddressScreenDeletesTheAddressItIsGivenAndTellsARefusal() throws Exception {
		home();
		String user = login("13800000000");
		String addresses = "{\"user_id\":" + user + "}";
		// The address_id of the logged-in user's first address comes straight from the server's
		// address list.
		String id = JSON.parseObject(post("/UserAddress/GetUserAddressInfo", addresses)).getJSONArray("Data").getJSONObject(0).getString("address_id");
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		add.deleteAddress(id); // nothing in the app calls it yet
		waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete the user's address list on the server is empty. The second delete of
		// the same id is therefore refused.
		assertEquals(0, JSON.parseObject(post("/UserAddress/GetUserAddressInfo", addresses)).getJSONArray("Data").size());
		add.deleteAddress(id); // gone already
		waitUntil("the refusal", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checkoutNeedsLoginAndThreeItemsAndBackEmptiesTheCart() throws Exception {
		home();
		// With no shop name passed, the title falls back to 价目表.
		OrderGroupActivity og = priceList("1", null);
		assertEquals("价目表", text(og, R.id.tv_heard_title));
		tap(og, 0, "衬衫", R.id.price_order_add);
		tap(og, 0, "西服", R.id.price_order_add);
		og.findViewById(R.id.iv_last).performClick();
		// Without a login, checkout opens LoginActivity instead of the payment page.
		next(og, LoginActivity.class);
		login("13800000000");
		og.findViewById(R.id.iv_last).performClick();
		// With a login but only two goods, checkout shows the minimum-count toast and starts
		// nothing.
		assertEquals("亲,商品数量小于3件哟..", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(og).getNextStartedActivity());
		og.findViewById(R.id.tv_heard_left).performClick();
		assertTrue(og.isFinishing());
		OrderGroupActivity again = priceList("1", null);
		// A price list opened after going back starts with an empty selection, so checkout reports
		// that nothing is chosen.
		again.findViewById(R.id.iv_last).performClick();
		assertEquals("亲，您当前没有选择..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void totalsTakeEachGoodsOwnVipPrice() throws Exception {
		home();
		OrderGroupActivity og = priceList("3", "干洗三号店"); // here the last row has no VIP price
		// In shop 3, 衬衫's row has no 会员价 line and goes straight from its price to the －, count and
		// ＋ controls. 西裤 has a member price of 14.0.
		assertTrue(texts(page(og, 0)).startsWith("衬衫\n￥14.0\n－\n0\n＋\n西裤\n￥17.0\n会员价\n￥14.0\n"));
		tap(og, 0, "衬衫", R.id.price_order_add);
		tap(og, 0, "西裤", R.id.price_order_add);
		tap(og, 0, "西服", R.id.price_order_add);
		// 60.00 is 衬衫's 14.00 price plus 西裤's 14.00 member price, which leaves 32.00 for 西服.
		assertEquals("60.00", text(og, R.id.zongjia));
	}

	@Test
	public void submitIsRefusedWithoutTimeOrAddress() throws Exception {
		home();
		login("13900000001"); // a new user: no address yet
		Pay_Activity pay = checkout(priceList("1", "干洗一号店"), "衬衫", "西裤", "西服");
		// With no address, checkout hides the address_manage button. The wait holds until that has
		// happened.
		waitUntil("no address", () -> pay.findViewById(R.id.address_manage).getVisibility() == View.GONE);
		pay.findViewById(R.id.btn_xiadan).performClick();
		// The pickup time is checked before the address, so the missing time is reported first.
		assertEquals("你尚未选择取衣时间,请点击'请选择上门取衣时间'选择上门取衣时间", ShadowToast.getTextOfLatestToast());
		pickTime(pay, 0, 0);
		pay.findViewById(R.id.btn_xiadan).performClick();
		assertEquals("您尚未有可用的地址,请添加地址后在下单", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first makes sure no activity is started later from posted work either.
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}

	private static boolean isDefault(ListView list, int row) {
		ImageView mark = (ImageView) list.getChildAt(row).findViewById(R.id.addressitem_isdef);
		// In the manage screen's rows, the marker built from R.drawable.order is the one that
		// marks the default address.
		return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.order;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The price list as Nearby's quick-order bar starts it. */
	private static OrderGroupActivity priceList(String shopId, String shopName) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderGroupActivity.class);
		i.putExtra("shop_id", shopId);
		i.putExtra("shop_name", shopName);
		return Robolectric.buildActivity(OrderGroupActivity.class, i).setup().get();
	}

	/** The goods list of one category tab, once its goods have come from the server. */
	private static ListView page(OrderGroupActivity og, int tab) throws Exception {
		// The tab's page is found as the ViewPager child at the same index, and its goods list
		// inside it.
		ListView list = (ListView) ((ViewPager) og.findViewById(R.id.viewpager)).getChildAt(tab).findViewById(R.id.order_list);
		// getChildCount counts row views already laid out, so a count above zero means the goods
		// have been shown.
		waitUntil("the goods of tab " + tab, () -> list.getChildCount() > 0);
		return list;
	}

	private static View row(OrderGroupActivity og, int tab, String name) throws Exception {
		ListView list = page(og, tab);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matching the name followed by a line break avoids picking a longer goods name that
			// starts with the same text.
			if (texts(list.getChildAt(i)).startsWith(name + "\n")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " is not on tab " + tab);
	}

	private static void tap(OrderGroupActivity og, int tab, String name, int button) throws Exception {
		row(og, tab, name).findViewById(button).performClick();
		// Idling lets the count and total updates posted by the tap run before the caller reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds one of each named goods of the first tab and taps the checkout button. */
	private static Pay_Activity checkout(OrderGroupActivity og, String... names) throws Exception {
		for (String name : names) {
			tap(og, 0, name, R.id.price_order_add);
		}
		og.findViewById(R.id.iv_last).performClick();
		return next(og, Pay_Activity.class);
	}

	/** Picks the pickup day and slot on DateActivity's wheels; returns the text handed back. */
	private static String pickTime(Pay_Activity pay, int day, int slot) {
		// The rl1 row opens DateActivity for a result.
		pay.findViewById(R.id.rl1).performClick();
		DateActivity date = next(pay, DateActivity.class);
		drag(date.findViewById(R.id.date_day), day);
		drag(date.findViewById(R.id.date_hour), slot);
		View screen = date.getWindow().getDecorView();
		// The whole DateActivity window is drawn once, at its own size, after both wheels are
		// dragged and before the submit reads them.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		date.findViewById(R.id.date_submit).performClick();
		returnTo(pay, date);
		// DateActivity hands back the chosen day and slot as one text in the "result" extra.
		return shadowOf(date).getResultIntent().getStringExtra("result");
	}

	/** Drags a wheel up by the given number of rows (5 rows show). */
	private static void drag(View wheel, int rows) {
		// Each of the 5 visible rows is height / 5 high. The touch starts 10 px above the bottom,
		// at the horizontal middle. For a 400 px wheel, h is 80 and y is 390.
		int h = wheel.getHeight() / 5, x = wheel.getWidth() / 2, y = wheel.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The first move goes half a row. The second moves rows * h further: for rows = 2 with h =
		// 80 the finger goes from 350 to 190.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - h / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - h / 2 - rows * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - h / 2 - rows * h, 0));
	}

	/** Hands a finished activity's result to the activity that started it for a result. */
	private static void returnTo(Activity caller, Activity finished) {
		// A result exists only once the started activity has finished, so this check makes sure it
		// did.
		assertTrue(finished.isFinishing());
		// finished.getIntent() is the intent the caller started it with, which lets receiveResult
		// match the result to that request.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric cannot run LocalActivityManager (ActivityThread.startActivityNow); this starts the
	 * embedded activity as Android does: created, started and resumed with the host as its parent,
	 * its window's decor view handed to the host and not shown in a window of its own.
	 */
	@Implements(LocalActivityManager.class)
	public static class ShadowLocalActivityManager {
		@RealObject
		private LocalActivityManager real;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent).create();
			// The parent is set before start and resume, so the embedded activity already sees its
			// host during those callbacks.
			shadowOf(a.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
			return a.start().postCreate(null).resume().get().getWindow();
		}
	}
}
