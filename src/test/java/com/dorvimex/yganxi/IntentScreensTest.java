/*
 * Opens, each from its own Intent, screens that the app never starts itself, and drives them
 * against the backend server that AppTest runs. The open helper builds the Intent from key and
 * value pairs. The http helper talks to the server directly, to place an order or fetch a page the
 * way the app's WebView would. Tests that toast or pay first build a HomeActivity, because the
 * app's pages route their toasts through it.
 */
package com.dorvimex.yganxi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.WebActivity;
import com.dorvimex.yganxi.activities.addaddress.AddAddressActivity;
import com.dorvimex.yganxi.activities.around.XiaDanActivity;
import com.dorvimex.yganxi.activities.basket.PayActivity;
import com.dorvimex.yganxi.activities.main.MainPage;
import com.dorvimex.yganxi.activities.more.MyCouponPage;
import com.dorvimex.yganxi.activities.ordermanage.OrderManageActivity;
import com.dorvimex.yganxi.activities.pay.PayOrder_Activity;
import com.dorvimex.yganxi.activities.pay.Pay_Activity;
import com.dorvimex.yganxi.bean.GoodsInfoJson;
import com.dorvimex.yganxi.manager.beans.OrderInfo;
import com.dorvimex.yganxi.manager.business.CryCleanBusiness;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing in the app starts: each opened by an Intent with the extras it reads. */
public class IntentScreensTest extends AppTest {

	/**
	 * Extras come in key, value pairs, so "shop_id", "1" puts the String "1" under shop_id; an odd
	 * number of arguments throws at extras[k + 1].
	 */
	private static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The price row of the given cloth. */
	private static View row(ListView list, String name) {
		// Only the rows the ListView has laid out are searched, not every adapter item; a missing
		// name fails with the list's visible texts.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.cloth_name)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " in " + texts(list));
	}

	/**
	 * A null post makes this a plain GET; otherwise it sends the JSON as a POST.
	 * HttpURLConnection's getInputStream throws on an error status, so a refused request fails the
	 * test instead of returning a body.
	 */
	private static String http(String url, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (post != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(post.getBytes(UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	@Test
	public void xiaDanListsPricesCountsThemAndChecksOut() throws Exception {
		// The shop id and name come in as the extras the screen reads; the prices come from the
		// server for shop 1.
		XiaDanActivity xd = open(XiaDanActivity.class, "shop_id", "1", "shop_name", "洁净干洗(陆家嘴店)");
		final ListView list = (ListView) xd.findViewById(R.id.xiadan_list);
		waitUntil("the shop's prices", () -> list.getChildCount() > 0);
		String shown = texts(xd.getWindow().getDecorView());
		// Each cloth row shows two prices, 12.00 and 9.00 for a shirt; the totals below are worked
		// from the first one.
		assertTrue(shown, shown.contains("洁净干洗(陆家嘴店)") && shown.contains("衬衫\n12.00\n/\n9.00"));

		// The count badge has no id of its own; it is the second child of the view that holds
		// iv_info, and it stays hidden until a piece is counted.
		View badge = ((ViewGroup) xd.findViewById(R.id.iv_info).getParent()).getChildAt(1);
		assertEquals(View.GONE, badge.getVisibility());
		((EditText) row(list, "衬衫").findViewById(R.id.et)).setText("2");
		((EditText) row(list, "西服").findViewById(R.id.et)).setText("1");
		// The badge counts pieces, not rows: 2 shirts plus 1 suit gives 3.
		assertEquals("3", ((TextView) badge).getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Two shirts at 12.00 and one suit at 30.00 give 2 × 12 + 30 = 54.00.
		assertEquals("54.00", ((TextView) xd.findViewById(R.id.zongjia)).getText().toString());

		xd.findViewById(R.id.iv_last).performClick();
		Pay_Activity pay = next(xd, Pay_Activity.class);
		assertEquals("￥54.00元", ((TextView) pay.findViewById(R.id.price)).getText().toString());
		Intent i = pay.getIntent();
		assertEquals("3", i.getStringExtra("Num"));
		// The shop id reaches Pay_Activity as an int, although it came into XiaDanActivity as the
		// String "1".
		assertEquals(1, i.getIntExtra("shopid", 0));
		@SuppressWarnings("unchecked")
		ArrayList<GoodsInfoJson> lines = (ArrayList<GoodsInfoJson>) i.getSerializableExtra("orderList");
		StringBuilder names = new StringBuilder();
		for (GoodsInfoJson g : lines) {
			names.append(g.getGoods_name()).append(g.getGoods_price()).append(' ');
		}
		// The order list holds one entry per piece, so a shirt counted twice appears twice.
		assertEquals("衬衫12.0 衬衫12.0 西服30.0 ", names.toString());
	}

	@Test
	public void payOrderOpensAddressFormAndCouponsInHome() throws Exception {
		// HomeActivity must already be running, so the coupon Intent below can reach it through
		// newIntent.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		PayOrder_Activity po = open(PayOrder_Activity.class);
		po.findViewById(R.id.address).performClick();
		next(po, AddAddressActivity.class);

		po.findViewById(R.id.rl1).performClick();
		Intent i = shadowOf(po).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), i.getComponent().getClassName());
		home.newIntent(i); // HomeActivity is singleTask: the running one gets the Intent
		assertTrue(shown(home.get()) instanceof MyCouponPage);
		// Back from the coupon page is expected to return to the main page, and the switch may be
		// posted, hence the wait.
		home.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil("back to the main page", () -> shown(home.get()) instanceof MainPage);
	}

	@Test
	public void anAddressTheServerRefusesIsNotShownAsAdded() throws Exception {
		home();
		PayOrder_Activity po = open(PayOrder_Activity.class); // nobody logged in
		po.findViewById(R.id.address).performClick();
		AddAddressActivity add = next(po, AddAddressActivity.class);
		((EditText) add.findViewById(R.id.edit_name)).setText("小李");
		((EditText) add.findViewById(R.id.edit_phone)).setText("13912345678");
		((EditText) add.findViewById(R.id.edit_address)).setText("上海市徐汇区漕溪路88号");
		add.findViewById(R.id.navigation_rightbutton).performClick();
		// With nobody logged in, the server refuses the address and the app has to report the
		// failure instead of showing it as added.
		waitUntil("the refusal", () -> "地址信息添加失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payActivityShowsTheOrdersPaymentPageAndItsResult() throws Exception {
		home(); // the app pays from its pages; toasts go through the running HomeActivity
		// With no order set in CryCleanBusiness, PayActivity finishes at once.
		assertTrue("no order to pay", open(PayActivity.class).isFinishing());

		String placed = http("https://www.shop.example/OrderInfo/InsertUserOrder", "{\"user_id\":810,\"parent_id\":1,"
				+ "\"order_goods\":[{\"goods_id\":1,\"goods_name\":\"衬衫\",\"goods_price\":12.0,\"goods_number\":1}]}");
		// The server answers with the new order's id under "Data", and the payment page URL is
		// keyed on it.
		long orderId = new JSONObject(placed).getLong("Data");
		CryCleanBusiness.getCryCleanBusiness_Quick().setPayOrderInfo(new OrderInfo("{\"order_id\":" + orderId + "}"));

		// Runs first with the server failing payments and then with it approving them; each pass
		// opens a fresh PayActivity for the same order.
		for (boolean succeed : new boolean[] { false, true }) {
			server.setPaymentsSucceed(succeed);
			PayActivity pay = open(PayActivity.class);
			WebView web = (WebView) pay.findViewById(R.id.webview);
			String url = shadowOf(web).getLastLoadedUrl();
			assertTrue(url, url.endsWith("/AlipayMobileForGX/zhifu?order_id=" + orderId));
			// What the WebView shows: the billing page, whose result link the page client handles.
			Matcher m = Pattern.compile("href=\"(yganxi://[^\"]+)\"").matcher(http(url, null));
			assertTrue(m.find());
			assertFalse(pay.isFinishing());
			// The client must claim the link by returning true, toast the result and finish the
			// screen.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1)));
			assertEquals(succeed ? "支付成功" : "支付失败", ShadowToast.getTextOfLatestToast());
			assertTrue(pay.isFinishing());
		}
	}

	@Test
	public void webActivityLoadsItsLinkAndFollowsLinksInside() {
		WebActivity wa = open(WebActivity.class, WebActivity.LINK, "http://www.shop.example/help.html");
		WebView web = (WebView) wa.findViewById(R.id.webview);
		assertEquals("http://www.shop.example/help.html", shadowOf(web).getLastLoadedUrl());
		// A link inside the page is loaded in the same WebView rather than handed to another app.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/about.html");
		assertEquals("http://www.shop.example/about.html", shadowOf(web).getLastLoadedUrl());
		wa.findViewById(R.id.navigation_leftframe).performClick();
		assertTrue(wa.isFinishing());
	}

	@Test
	public void orderManageFillsItsTwoLists() {
		OrderManageActivity om = open(OrderManageActivity.class);
		ListView first = (ListView) om.findViewById(R.id.order1_listview);
		ListView second = (ListView) om.findViewById(R.id.order2_listview);
		assertEquals(10, first.getAdapter().getCount());
		// The second list has no adapter until its tab, btn_02, is tapped.
		assertEquals(null, second.getAdapter());
		om.findViewById(R.id.btn_02).performClick();
		assertEquals(10, second.getAdapter().getCount());
		// The page texts in layout order: the title, both tabs, the column headings, and a first
		// row showing 0元.
		assertTrue(texts(om.getWindow().getDecorView()).contains("订单管理\n进行中\n已完成\n订单号\n状态\n0元"));
	}
}
