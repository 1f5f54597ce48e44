/*
 * Robolectric tests of paying for orders and topping up the balance: the pay activity, the
 * Confirmation and Pay pages inside HomeActivity, and the coupon and recharge pages, all against
 * the AppTest server reached through an HTTP proxy. Most tests first call loggedInHome, which
 * stores the user id in uid and waits for the cached balance that the pay screens read. order()
 * then places an order at a chosen price, and detail() reads the stored order back, so each test
 * checks both the screen and the server. Alipay is played out by fetching the page the WebView
 * loaded and handing its result link to the WebView's client, and server.setPaymentsSucceed
 * decides whether that result says paid. The assertions show the user starting with a 100.00
 * balance and one 10.00 coupon.
 */
package com.dorvimex.yganxi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.around.AlipayWebView;
import com.dorvimex.yganxi.activities.basket.BasketPage;
import com.dorvimex.yganxi.activities.basket.ConfirmationPage;
import com.dorvimex.yganxi.activities.basket.PayPage;
import com.dorvimex.yganxi.activities.main.MainPage;
import com.dorvimex.yganxi.activities.more.MyCouponPage;
import com.dorvimex.yganxi.activities.more.RechargePage;
import com.dorvimex.yganxi.activities.more.RechargeSuccessPage;
import com.dorvimex.yganxi.activities.pay.CouponActivity;
import com.dorvimex.yganxi.activities.pay.PayOrderLast_Activity;
import com.dorvimex.yganxi.activities.views.WebPage;
import com.dorvimex.yganxi.manager.BusinessManager;
import com.dorvimex.yganxi.manager.beans.CouponInfo;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.CouponBusiness;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {
	/**
	 * Set by loggedInHome and read by order(), detail() and the refused-balance test; null until a
	 * test logs in through it.
	 */
	private String uid;

	// paying an order (PayOrderLast_Activity)

	@Test
	public void couponAddedBySerialAndPickedLowersTheAmountDue() throws Exception {
		loggedInHome();
		String id = order(50);
		PayOrderLast_Activity pay = payPage(id, "50.0");
		// The added serial becomes row 1 and is picked, taking 20.00 off 50 and leaving 30.00 due.
		pickCoupon(pay, "GX2015AB12", 1);
		assertEquals("20.00元", text(pay, R.id.get_coupon_money));
		assertEquals("应付金额￥30.00元", text(pay, R.id.payment_tv));

		pay.findViewById(R.id.btn_xiadan).performClick();
		waitUntil("the coupon spent", () -> "优惠券已成功使用".equals(ShadowToast.getTextOfLatestToast()));
		next(pay, HomeActivity.class);
		JSONObject o = detail(id);
		assertEquals(30.0, o.getDouble("order_amount"), 1e-9);
		// The server keeps the reduced amount and records the picked coupon under bonus_id.
		assertEquals(2, o.getInt("bonus_id"));
	}

	@Test
	public void balancePaysTheOrderAndIsRefreshed() throws Exception {
		loggedInHome();
		String id = order(40);
		PayOrderLast_Activity pay = payPage(id, "40.0");
		assertEquals("(￥100.00元)", text(pay, R.id.balance_money_tv));
		// The 100.00 balance covers 40, so the amount due drops to zero. The pay page writes it
		// with one decimal in this case.
		pay.findViewById(R.id.balance_relayout).performClick();
		assertEquals("应付金额￥0.0元", text(pay, R.id.payment_tv));
		pay.findViewById(R.id.btn_xiadan).performClick();
		next(pay, HomeActivity.class);
		// 100 - 40 leaves 60.00, which the app must write back to the cached BalanceMoney.
		waitUntil("the refreshed balance", () -> "60.00".equals(CacheHelper.getAlias(pay, "BalanceMoney")));
		assertEquals("2", detail(id).getString("pay_status"));

		// A snapshot of the live threads, taken so the test can wait for any request threads that
		// a second tap starts to finish.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		pay.findViewById(R.id.btn_xiadan).performClick(); // a second tap
		// Waits until no thread named "Thread-…" that was not in the snapshot is still alive.
		// Idling the main looper then runs whatever those threads posted back.
		waitUntil("its requests", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
		shadowOf(Looper.getMainLooper()).idle();
		// The latest toast is still the first payment's, so the second tap made no second balance
		// payment.
		assertEquals("no second balance payment", "余额支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayShowsTheFailureUntilTheBillingSaysPaid() throws Exception {
		loggedInHome();
		String id = order(40);
		PayOrderLast_Activity pay = payPage(id, "40.0");
		pay.findViewById(R.id.alipay_relayout).performClick();
		pay.findViewById(R.id.btn_xiadan).performClick();
		AlipayWebView web = next(pay, AlipayWebView.class);
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/AlipayMobileForGX/zhifu?order_id=" + id));
		// Payments fail by default, so the result link gives the failure toast, closes the web
		// page and leaves pay_status at 0.
		followResultLink(view);
		waitUntil("the failure shown", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(web.isFinishing());
		assertEquals("0", detail(id).getString("pay_status"));

		// Once payments succeed, the same pay page can retry, and the new web page ends with the
		// order marked paid.
		server.setPaymentsSucceed(true);
		pay.findViewById(R.id.btn_xiadan).performClick();
		AlipayWebView again = next(pay, AlipayWebView.class);
		followResultLink((WebView) again.findViewById(R.id.webview));
		waitUntil("the success shown", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(again.isFinishing());
		assertEquals("2", detail(id).getString("pay_status"));

		// Back from the pay page goes to HomeActivity.
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(pay, HomeActivity.class);
	}

	// personal centre: coupons and recharge

	@Test
	public void myCouponsListsAndAddsBySerial() throws Exception {
		HomeActivity home = loggedInHome();
		home.findViewById(R.id.person_coupon_layout).performClick();
		View page = ((MyCouponPage) shown(home)).getView();
		ListView list = (ListView) page.findViewById(R.id.listview_coupons);
		// The starting list is the single 10.00 coupon row. The added serial then appears as the
		// second row, worth 5.00.
		waitUntil("the user's coupon", () -> texts(list).equals("￥\n10.00\n有效期至\n2099年12月31日\n"));
		EditText serial = (EditText) page.findViewById(R.id.edittext_serialnumber);
		serial.setText("GX2015EF56");
		page.findViewById(R.id.add_coupon_button).performClick();
		waitUntil("the added coupon", () -> list.getChildCount() == 2);
		assertEquals("5.00", text(list.getChildAt(1), R.id.textview_money));
		serial.setText("GX2014OLD1"); // expired
		page.findViewById(R.id.add_coupon_button).performClick();
		// An expired serial is refused with a toast, and the list keeps its two rows.
		waitUntil("the refusal", () -> "优惠卷号码有误或者是已添加过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getChildCount());
	}

	@Test
	public void couponBusinessAddsAndListsForWhoeverIsLoggedIn() throws Exception {
		// calls no screen makes, made as a screen would make them, with its callback bound
		login("13800000000");
		home();
		CouponBusiness coupons = CouponBusiness.getCouponBusiness_Quick();
		// Holds both success and failure messages, so the wait ends on whichever answer comes
		// first.
		List<String> got = new CopyOnWriteArrayList<>(); // filled on the requests' threads
		coupons.bindCouponBusinessCallBack(new CouponBusiness.CouponBusinessCallBack() {
			public void getCouponListSuccess(ArrayList<CouponInfo> l) { got.add("listed " + l.size()); }
			public void getCouponListFailed() { got.add("list failed"); }
			public void addCouponSuccess(String message) { got.add(message); }
			public void addCouponFailed() { got.add("add failed"); }
		});
		coupons.addCoupon("GX2015EF56");
		waitUntil("the added coupon", () -> !got.isEmpty());
		assertEquals(Arrays.asList("优惠券添加成功"), got);

		got.clear();
		// Logging in as a second user without rebuilding the business object shows that
		// getCouponList asks for whoever is logged in now.
		login("13900000001"); // another user on this phone, who has no coupons
		coupons.getCouponList();
		waitUntil("the coupons", () -> !got.isEmpty());
		assertEquals(Arrays.asList("listed 0"), got);
	}

	@Test
	public void rechargeSuccessPageBackInANewProcessLeaves() throws Exception {
		login("13800000000");
		// The controller is kept so the activity can be paused, its state saved and then stopped.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		home.findViewById(R.id.home_table_more).performClick();
		shown(home).getView().findViewById(R.id.person_balance_layout).performClick();
		server.setPaymentsSucceed(true);
		followResultLink(recharge(home, "50"));
		waitUntil("the success page", () -> shown(home) instanceof RechargeSuccessPage);
		Bundle saved = new Bundle();
		// The saved Bundle is what the new activity is restored from below.
		c.pause().saveInstanceState(saved).stop();

		// Android ends the app's process in the background; back to it, a new one restores the page
		Constructor<BusinessManager> manager = BusinessManager.class.getDeclaredConstructor();
		manager.setAccessible(true);
		Field businesses = MyApp.class.getDeclaredField("mBusinessManager");
		businesses.setAccessible(true);
		// Replacing MyApp's BusinessManager with a fresh instance through reflection throws away
		// the in-memory state of the old process. Restored from the Bundle, the activity then
		// shows MainPage instead of the recharge success page.
		businesses.set(MyApp.getContext(), manager.newInstance());
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup(saved).get();
		assertTrue(shown(again) instanceof MainPage);
	}

	@Test
	public void rechargeIsCreditedOnlyOnceTheBillingSaysPaid() throws Exception {
		HomeActivity home = loggedInHome();
		home.findViewById(R.id.person_balance_layout).performClick();
		View page = ((RechargePage) shown(home)).getView();
		((EditText) page.findViewById(R.id.edittext_recharge_money)).setText("."); // not a number
		page.findViewById(R.id.button_recharge).performClick();
		// "." is not taken as an amount, so the page asks for one and opens no payment.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		WebView view = recharge(home, "50");
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("/AlipayMobileForGX/Appchongzhi?id="));
		// While payments fail, the result link returns to the recharge page without crediting
		// anything.
		followResultLink(view);
		waitUntil("back on the recharge page", () -> shown(home) instanceof RechargePage);

		server.setPaymentsSucceed(true);
		followResultLink(recharge(home, "50"));
		waitUntil("the success page", () -> shown(home) instanceof RechargeSuccessPage);
		assertEquals("50", text(home, R.id.textview_recharge_money));
		home.findViewById(R.id.home_table_more).performClick();
		// The balance reads 100 + 50 = 150.00 only after the successful recharge.
		waitUntil("the new balance", () -> "￥150.00".equals(text(home, R.id.person_balance)));
	}

	// ConfirmationPage and PayPage

	@Test
	public void confirmationPagePaysWithBalanceAlipayOrCash() throws Exception {
		loggedInHome();
		String byBalance = order(40), byAlipay = order(30), byCash = order(20);
		HomeActivity home = confirmation(byBalance, 40);
		assertEquals("￥100.00", text(home, R.id.confirmation_balance));
		// 100.00 covers 40, so nothing remains to pay by other means.
		home.findViewById(R.id.confirmation_usebalance).performClick();
		assertEquals("￥0.00", text(home, R.id.confirmation_remain));
		home.findViewById(R.id.confirmation_pay).performClick();
		waitUntil("the balance payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", detail(byBalance).getString("pay_status"));

		home = confirmation(byAlipay, 30);
		// With no method chosen, paying opens PayPage with the WebView for Alipay.
		home.findViewById(R.id.confirmation_pay).performClick();
		assertTrue(shown(home) instanceof PayPage);
		server.setPaymentsSucceed(true);
		// Clearing toasts keeps the earlier 支付成功 from ending the next wait too soon.
		ShadowToast.reset();
		followResultLink((WebView) home.findViewById(R.id.webview));
		waitUntil("the Alipay payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", detail(byAlipay).getString("pay_status"));

		home = confirmation(byCash, 20);
		// Cash sends the user to the order list and leaves the order unpaid on the server.
		home.findViewById(R.id.confirmation_usecash).performClick();
		home.findViewById(R.id.confirmation_pay).performClick();
		assertTrue(shown(home) instanceof BasketPage);
		assertEquals("0", detail(byCash).getString("pay_status"));
	}

	// rules

	@Test
	public void couponWorthMoreThanTheAmountDuePaysTheWholeOrder() throws Exception {
		loggedInHome();
		String id = order(8);
		PayOrderLast_Activity pay = payPage(id, "8.0");
		// With no serial, row 0 is the 10.00 coupon. It is worth more than the 8 due, so the due
		// amount stops at zero instead of going negative.
		pickCoupon(pay, null, 0); // the 10.00 coupon the user has
		assertEquals("应付金额￥0.0元", text(pay, R.id.payment_tv));
		pay.findViewById(R.id.btn_xiadan).performClick();
		waitUntil("the coupon spent", () -> "优惠券已成功使用".equals(ShadowToast.getTextOfLatestToast()));
		// The order button is disabled and relabelled 已支付 once the coupon has covered everything.
		waitUntil("the order button closed", () -> !pay.findViewById(R.id.btn_xiadan).isEnabled());
		assertEquals("已支付", text(pay, R.id.btn_xiadan));
		JSONObject o = detail(id);
		assertEquals("2", o.getString("pay_status"));
		assertEquals(0.0, o.getDouble("order_amount"), 1e-9);
	}

	@Test
	public void balanceTooLowPaysWhatThereIsAndLeavesTheRest() throws Exception {
		loggedInHome();
		String id = order(150);
		PayOrderLast_Activity pay = payPage(id, "150.0");
		// 150 - 100 leaves 50.00 still due.
		pay.findViewById(R.id.balance_relayout).performClick();
		assertEquals("应付金额￥50.00元", text(pay, R.id.payment_tv));
		pay.findViewById(R.id.btn_xiadan).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast()); // for the rest
		assertNull("not sent home as if paid", shadowOf(pay).getNextStartedActivity());
		// The balance part is still spent, and the server then holds 50 due with the order unpaid.
		waitUntil("the balance spent", () -> "0.00".equals(CacheHelper.getAlias(pay, "BalanceMoney")));
		JSONObject o = detail(id);
		assertEquals(50.0, o.getDouble("order_amount"), 1e-9);
		assertEquals("0", o.getString("pay_status"));
	}

	@Test
	public void turningOnePaymentMethodOffKeepsTheOtherChosen() throws Exception {
		loggedInHome();
		PayOrderLast_Activity pay = payPage(order(40), "40.0");
		// Balance on, Alipay on, then Alipay off: the balance stays chosen, pays the 40 and goes
		// home.
		pay.findViewById(R.id.balance_relayout).performClick();
		pay.findViewById(R.id.alipay_relayout).performClick();
		pay.findViewById(R.id.alipay_relayout).performClick();
		pay.findViewById(R.id.btn_xiadan).performClick();
		next(pay, HomeActivity.class);

		pay = payPage(order(40), "40.0");
		// In the reverse order, turning the balance off leaves Alipay chosen, so paying raises no
		// choose-a-method toast and opens the Alipay page.
		pay.findViewById(R.id.alipay_relayout).performClick();
		pay.findViewById(R.id.balance_relayout).performClick();
		pay.findViewById(R.id.balance_relayout).performClick();
		ShadowToast.reset();
		pay.findViewById(R.id.btn_xiadan).performClick();
		assertNull("no 请选择支付方式", ShadowToast.getTextOfLatestToast());
		next(pay, AlipayWebView.class);
	}

	@Test
	public void balanceTooLowOnTheConfirmationPageSendsTheRestToAlipay() throws Exception {
		loggedInHome();
		String id = order(130);
		HomeActivity home = confirmation(id, 130);
		home.findViewById(R.id.confirmation_usebalance).performClick();
		// 130 - 100 = 30.00 is left for Alipay.
		assertEquals("￥30.00", text(home, R.id.confirmation_remain));
		home.findViewById(R.id.confirmation_pay).performClick();
		waitUntil("the rest sent to Alipay", () -> shown(home) instanceof PayPage);
		assertTrue(shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("zhifu?order_id=" + id));
		// The server keeps only the 30 that Alipay still has to pay.
		assertEquals(30.0, detail(id).getDouble("order_amount"), 1e-9);
	}

	@Test
	public void failedAlipayPaymentReturnsToTheConfirmationPage() throws Exception {
		loggedInHome();
		String id = order(30);
		HomeActivity home = confirmation(id, 30);
		home.findViewById(R.id.confirmation_pay).performClick();
		assertTrue(shown(home) instanceof PayPage);
		// Payments fail by default, so the failure toast shows and the flow returns to the
		// confirmation page with the order unpaid.
		followResultLink((WebView) home.findViewById(R.id.webview));
		waitUntil("the failure shown", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil("back on the confirmation page", () -> shown(home) instanceof ConfirmationPage);
		assertEquals("0", detail(id).getString("pay_status"));
	}

	@Test
	public void screenRemadeWhileTheBalancePaysStillSendsTheRestToAlipay() throws Exception {
		loggedInHome();
		String id = order(130);
		// Sets the order to pay as confirmation() does, but keeps the activity in a controller so
		// that it can be recreated.
		CryCleanBusiness.getCryCleanBusiness_Quick().setPayOrderInfo(
				new OrderInfo(new JSONObject().put("order_id", id).put("order_amount", 130).toString()));
		Activity from = AppBusiness.getAppBusiness_Quick().getRunningActivity();
		HomeActivity.JumpTopage(from, "Confirmation", false);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		waitUntil("the balance", () -> text(c.get(), R.id.confirmation_balance).length() > 0);
		c.get().findViewById(R.id.confirmation_usebalance).performClick();
		synchronized (server) { // the answer comes after the phone is turned
			// The recreate happens inside the block, so the balance payment started by this click
			// is answered after the activity has been rebuilt. Later lookups go through c.get(),
			// which returns the rebuilt instance.
			c.get().findViewById(R.id.confirmation_pay).performClick();
			c.recreate();
		}
		waitUntil("the rest sent to Alipay", () -> shown(c.get()) instanceof PayPage);
		assertEquals(30.0, detail(id).getDouble("order_amount"), 1e-9);
	}

	@Test
	public void payPageWithNoOrderToPayGoesBack() throws Exception {
		HomeActivity home = home();
		// With no order set to pay, the Pay page returns to MainPage.
		home.changeToPay(false);
		waitUntil("back on the home page", () -> shown(home) instanceof MainPage);
	}

	@Test
	public void confirmationPageWithNoOrderToPayShowsTheOrders() throws Exception {
		HomeActivity home = loggedInHome();
		// Confirmation with no order set to pay shows the order list instead.
		HomeActivity.JumpTopage(home, "Confirmation", false);
		HomeActivity again = next(home, HomeActivity.class);
		waitUntil("the orders", () -> shown(again) instanceof BasketPage);
	}

	@Test
	public void balancePaymentTheServerRefusesSaysItFailed() throws Exception {
		loggedInHome();
		String id = order(40);
		HomeActivity home = confirmation(id, 40);
		http("/OrderInfo/UpdateOrderMoneyInfo", "{\"user_id\":" + uid + ",\"order_id\":" + id + ",\"pay_money\":40}"); // paid meanwhile on another phone
		home.findViewById(R.id.confirmation_usebalance).performClick();
		home.findViewById(R.id.confirmation_pay).performClick();
		// The server refuses the balance payment for the already-paid order. The page shows the
		// retry toast and stays on ConfirmationPage.
		waitUntil("the refusal", () -> "支付失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(home) instanceof ConfirmationPage);
	}

	// helpers

	/** Logs in and opens the personal centre, which caches the balance the pay page reads. */
	private HomeActivity loggedInHome() throws Exception {
		uid = login("13800000000");
		HomeActivity home = home();
		// Opening the personal centre is what fetches the balance and caches it as BalanceMoney.
		home.findViewById(R.id.home_table_more).performClick();
		waitUntil("the balance", () -> CacheHelper.getAlias(home, "BalanceMoney") != null);
		return home;
	}

	/** Setup: one order of one piece at this price in shop 1, placed as checkout does. */
	private String order(double price) throws Exception {
		JSONObject goods = new JSONObject().put("goods_id", 1).put("goods_name", "西装").put("goods_price", price)
				.put("goods_number", 1);
		JSONObject o = new JSONObject().put("user_id", uid).put("parent_id", 1).put("consignee", "小王")
				.put("mobile", "13800000000").put("address", "上海市浦东新区").put("best_time", "明天")
				.put("order_goods", new JSONArray().put(goods));
		// The new order id comes back as the string under Data.
		return new JSONObject(http("/OrderInfo/InsertUserOrder", o.toString())).getString("Data");
	}

	private JSONObject detail(String id) throws Exception {
		// The order detail is the first object of the Data array.
		return new JSONObject(http("/OrderInfo/GetOrderDetail", "{\"user_id\":" + uid + ",\"order_id\":" + id + "}"))
				.getJSONArray("Data").getJSONObject(0);
	}

	/** In CouponActivity, opened from the pay page: add a coupon by serial (if given), pick a row, hand it back. */
	private static void pickCoupon(PayOrderLast_Activity pay, String serial, int row) throws Exception {
		pay.findViewById(R.id.coupon).performClick();
		// The for-result request is read from the shadow and CouponActivity is built from its
		// intent, since nothing starts it on its own.
		IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, asked.intent).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.listview_coupons);
		// Waits for the coupon list to load before adding or picking.
		waitUntil("the user's coupon", () -> texts(list).equals("￥\n10.00\n有效期至\n2099年12月31日\n"));
		if (serial != null) {
			((EditText) coupons.findViewById(R.id.edittext_serialnumber)).setText(serial);
			coupons.findViewById(R.id.add_coupon_button).performClick();
			waitUntil("the added coupon", () -> list.getChildCount() == 2);
		}
		// Tapping a row returns that coupon and finishes the coupon activity.
		list.getChildAt(row).performClick();
		waitUntil("the picked coupon handed back", coupons::isFinishing);
		// Hands the coupon activity's result code and intent back to the pay page as its activity
		// result.
		shadowOf(pay).receiveResult(asked.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	/** The pay page with the extras Pay_Activity puts. */
	private static PayOrderLast_Activity payPage(String id, String amount) {
		// Extra names, including CurrrentOrder_id, must be spelled exactly as the pay page reads
		// them.
		Intent i = new Intent().putExtra("amount", amount).putExtra("CurrrentOrder_id", id);
		return Robolectric.buildActivity(PayOrderLast_Activity.class, i).setup().get();
	}

	/** As BasketPage.goToPay: the order to pay, then HomeActivity's "Confirmation" page. */
	private HomeActivity confirmation(String id, double amount) throws Exception {
		// The order to pay is set first, because the Confirmation page reads it when it opens.
		CryCleanBusiness.getCryCleanBusiness_Quick().setPayOrderInfo(
				new OrderInfo(new JSONObject().put("order_id", id).put("order_amount", amount).toString()));
		Activity from = AppBusiness.getAppBusiness_Quick().getRunningActivity();
		HomeActivity.JumpTopage(from, "Confirmation", false);
		// JumpTopage starts a new HomeActivity from whichever activity is running, and next()
		// builds it.
		HomeActivity home = next(from, HomeActivity.class);
		assertTrue(shown(home) instanceof ConfirmationPage);
		waitUntil("the balance", () -> text(home, R.id.confirmation_balance).length() > 0);
		return home;
	}

	/** On the recharge page: the amount, the button, and the payment page it opens. */
	private static WebView recharge(HomeActivity home, String amount) throws Exception {
		View page = ((RechargePage) shown(home)).getView();
		((EditText) page.findViewById(R.id.edittext_recharge_money)).setText(amount);
		page.findViewById(R.id.button_recharge).performClick();
		waitUntil("the payment page", () -> shown(home) instanceof WebPage);
		return (WebView) home.findViewById(R.id.webview);
	}

	/** What a browser would do: load the page the WebView asked for and follow its result link. */
	private void followResultLink(WebView view) throws Exception {
		// Fetches the page the WebView last loaded and takes the href of the anchor whose id is
		// result.
		Matcher m = Pattern.compile("<a id=\"result\" href=\"([^\"]+)\"").matcher(http(shadowOf(view).getLastLoadedUrl(), null));
		assertTrue(m.find());
		// The client must return true, meaning it handles the result link itself instead of
		// letting the WebView load it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1)));
	}

	/** A request through the proxy the app uses: GET when body is null, else a JSON POST. */
	private String http(String url, String body) throws Exception {
		// Paths without a scheme get the API host put in front, and every request goes through an
		// HTTP proxy on the test server's port.
		HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : "https://api.example" + url)
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
		// A null body makes this a GET, and any body makes it a JSON POST.
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(body.getBytes(UTF_8));
		}
		// Reading the response sends the request and returns the whole body decoded as UTF-8.
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
