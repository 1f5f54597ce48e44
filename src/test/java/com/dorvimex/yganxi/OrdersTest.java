/*
 * Robolectric tests that drive the order list, order detail, wash progress, review and
 * image-compression screens against the test server set up by AppTest. Most tests log in, place
 * orders over HTTP with order(), move them through states with server.advanceOrder, then open
 * HomeActivity and tap through its views. load() waits for the progress dialog that a page opens
 * to be dismissed before the test asserts anything. row() lays the list out so that its children
 * exist, then finds an order's row by the serial that sn() builds from today's date and the order
 * id. Login, navigation, text collection and waiting come from the AppTest helpers.
 */
package com.dorvimex.yganxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.addaddress.LogisticsInfoFragment;
import com.dorvimex.yganxi.activities.around.Nearby;
import com.dorvimex.yganxi.activities.around.StoreDetailActivity;
import com.dorvimex.yganxi.activities.basket.MyCommentActivity;
import com.dorvimex.yganxi.activities.basket.OrderInfoAndLogisticsPage;
import com.dorvimex.yganxi.activities.pay.PayOrderLast_Activity;
import com.dorvimex.yganxi.bean.OrderSummary;
import com.dorvimex.yganxi.manager.image.imageProcessing.ImageCompresser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTest {
	/**
	 * The single phone number used by every test here that logs in.
	 */
	private static final String PHONE = "13800000000";

	/** Setup only: the order the app's checkout would place at shop 1 (one goods row per piece, 12 yuan each). */
	private long order(String user, String... goods) throws Exception {
		// Builds the order_goods JSON array, with a comma only before the second and later rows.
		// Goods ("衬衫","西裤","衬衫") give three objects, each with goods_id 1, price 12 and number 1,
		// and the detail test groups these as x2 and x1.
		StringBuilder rows = new StringBuilder();
		for (String g : goods) {
			rows.append(rows.length() == 0 ? "" : ",").append("{\"goods_id\":1,\"goods_name\":\"").append(g)
					.append("\",\"goods_price\":12,\"goods_number\":1}");
		}
		// The id returned under Data is the number that sn(), row(), pay() and server.advanceOrder
		// all take.
		return JSON.parseObject(post("/OrderInfo/InsertUserOrder", "{\"user_id\":" + user + ",\"parent_id\":1,"
				+ "\"address\":\"浦建路300号\",\"best_time\":\"2015-06-01 10:00\",\"order_goods\":[" + rows + "]}")).getLongValue("Data");
	}

	/** Setup only: pays the order from the balance. */
	private void pay(String user, long order, int money) throws Exception {
		// Tests pass 12, one piece's price, so the detail page later reads 已支付.
		post("/OrderInfo/UpdateOrderMoneyInfo", "{\"user_id\":" + user + ",\"order_id\":" + order + ",\"pay_money\":" + money + "}");
	}

	private static String sn(long order) {
		// The date in yyyyMMdd form followed by the id padded to five digits, so order 3 becomes
		// yyyyMMdd + "00003". A test run that crosses midnight would build a different serial from
		// the one the list shows.
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", order);
	}

	/** Runs the tap and waits until the page it opens has loaded (its progress dialog is gone). */
	private static void load(Runnable tap) throws Exception {
		// Remembers the last dialog from before the tap, so a progress dialog that an earlier page
		// already dismissed cannot satisfy the wait.
		final Dialog before = ShadowDialog.getLatestDialog();
		tap.run();
		waitUntil("the page's data", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// All three conditions must hold: a dialog newer than before, of type ProgressDialog,
			// and no longer showing. A tap that opens no progress dialog never meets them.
			return d != before && d instanceof ProgressDialog && !d.isShowing();
		});
	}

	private static ListView basket(final HomeActivity home) throws Exception {
		// Switching to the basket tab fetches the order list, so the click goes through load.
		load(() -> home.findViewById(R.id.home_table_basket).performClick());
		return (ListView) home.findViewById(R.id.ordermanager_orderlist);
	}

	/** The list row of the order, as laid out on screen. */
	private static View row(ListView list, long order) {
		// Measuring and laying the list out in a fixed 480x800 box makes the ListView create its
		// visible children. Only rows that fit in that height can be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matches on the serial rather than on position, because the order in which the server
			// lists orders is not fixed by the test.
			if (texts(list.getChildAt(i)).contains(sn(order))) {
				return list.getChildAt(i);
			}
		}
		// The failure message carries the text of the whole list, so a missing row can be seen
		// next to what was shown.
		throw new AssertionError("no row for order " + order + " in\n" + texts(list));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listSplitsInProgressAndDoneAndPayOpensPayment() throws Exception {
		// States 10 and 4 are 已完成 and 已取消 in the table checked at the end of
		// whichOrdersCanBeCancelledPaidOrReviewed.
		String user = login(PHONE);
		long open = order(user, "衬衫"), done = order(user, "西裤"), cancelled = order(user, "西服");
		server.advanceOrder(done, 10);
		server.advanceOrder(cancelled, 4);
		HomeActivity home = home();
		ListView list = basket(home);
		String shown = texts(row(list, open));
		// The first tab shows only the still-open order. The row reads the serial, then the state
		// for 1, then the price of one 12-yuan piece with one decimal. The cancelled order appears
		// in neither tab.
		assertTrue(shown, shown.contains(sn(open) + "\n待取衣\n12.0元"));
		assertEquals(1, list.getChildCount());

		// table2 switches the same ListView to finished orders, so list still points at the shown
		// list.
		home.findViewById(R.id.table2).performClick();
		assertTrue(texts(row(list, done)).contains(sn(done) + "\n已完成"));
		assertEquals(1, list.getChildCount());

		home.findViewById(R.id.table1).performClick();
		// orderitem_nopay on an unpaid row starts the pay activity. It passes the order id as a
		// string and shows the due amount with two decimals.
		row(list, open).findViewById(R.id.orderitem_nopay).performClick();
		PayOrderLast_Activity pay = next(home, PayOrderLast_Activity.class);
		assertEquals(String.valueOf(open), pay.getIntent().getStringExtra("CurrrentOrder_id"));
		assertEquals("应付金额￥12.00元", ((TextView) pay.findViewById(R.id.payment_tv)).getText().toString());
	}

	@Test
	public void onlyFinishedOrdersStillShowTheListWithTheDoneTab() throws Exception {
		String user = login(PHONE);
		long done = order(user, "西裤");
		server.advanceOrder(done, 10);
		HomeActivity home = home();
		ListView list = basket(home);
		// Even with no order in progress, the list layout stays visible instead of the empty-state
		// layout.
		assertEquals(View.VISIBLE, home.findViewById(R.id.orderlist_layout).getVisibility());
		home.findViewById(R.id.table2).performClick();
		assertTrue(texts(row(list, done)).contains(sn(done) + "\n已完成"));
	}

	@Test
	public void cancelAfterConfirmingReloadsWithoutTheOrder() throws Exception {
		String user = login(PHONE);
		long keep = order(user, "衬衫"), gone = order(user, "西裤");
		HomeActivity home = home();
		final ListView list = basket(home);
		// Cancel asks first in a dialog. Confirming reloads the list behind a progress dialog,
		// which is why the confirm tap goes through load.
		row(list, gone).findViewById(R.id.orderitem_cancel).performClick();
		final Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要取消订单吗？", ((TextView) confirm.findViewById(R.id.dialog_text)).getText().toString());
		load(() -> confirm.findViewById(R.id.dialog_sure).performClick());
		assertEquals("订单取消成功", toast());
		// row() throws if the kept order is missing, and a count of 1 shows that the cancelled one
		// is gone.
		row(list, keep);
		assertEquals(1, list.getChildCount());
	}

	@Test
	public void noOrdersOffersTheShopsAround() throws Exception {
		// No login happens here, so the basket is empty and the empty layout offers placeorder,
		// which opens Nearby.
		HomeActivity home = home();
		basket(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.noorder_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.orderlist_layout).getVisibility());
		home.findViewById(R.id.ordermanager_placeorder).performClick();
		assertTrue(shown(home) instanceof Nearby);
	}

	@Test
	public void rowOpensDetailWithGoodsCountsAndPay() throws Exception {
		String user = login(PHONE);
		// Three pieces at 12 give a total of 36.0. The two rows with the same name show on the
		// detail page as one line with x2.
		final long id = order(user, "衬衫", "西裤", "衬衫");
		final HomeActivity home = home();
		final ListView list = basket(home);
		load(() -> row(list, id).performClick());
		assertTrue(shown(home) instanceof OrderInfoAndLogisticsPage);
		String shown = texts(shown(home).getView());
		for (String s : new String[] { "洁净干洗(陆家嘴店)", sn(id), "36.0", "未支付", "2015-06-01 10:00", "浦建路300号", "待取衣",
				"衬衫\n￥12.00\nx2", "西裤\n￥12.00\nx1" }) {
			assertTrue(s + " in\n" + shown, shown.contains(s));
		}
		// The review entry stays hidden for an unpaid order that is not finished.
		assertEquals(View.GONE, home.findViewById(R.id.my_comment).getVisibility());
		home.findViewById(R.id.zhifu).performClick();
		PayOrderLast_Activity pay = next(home, PayOrderLast_Activity.class);
		assertEquals(String.valueOf(id), pay.getIntent().getStringExtra("CurrrentOrder_id"));
		assertEquals("应付金额￥36.00元", ((TextView) pay.findViewById(R.id.payment_tv)).getText().toString());
	}

	@Test
	public void detailOfAnOrderTheServerDoesNotReturnSaysSo() throws Exception {
		login(PHONE);
		HomeActivity home = home();
		// Opens the detail page for id 999, for which the server returns nothing, and expects the
		// load-failure toast.
		load(() -> home.jumpToOrderInfoPage(false, "999", 12));
		assertEquals("订单详情加载失败", toast());
	}

	@Test
	public void washProgressNewestFirstAndBackToDetail() throws Exception {
		String user = login(PHONE);
		final long id = order(user, "衬衫");
		// Two steps, to states 2 and then 3, give the progress list three entries. Newest first
		// means 清洗中 heads the list and 已取衣 comes before the submission entry.
		server.advanceOrder(id, 2);
		server.advanceOrder(id, 3);
		final HomeActivity home = home();
		final ListView list = basket(home);
		load(() -> row(list, id).performClick());
		load(() -> home.findViewById(R.id.wuliu).performClick());
		assertTrue(shown(home) instanceof LogisticsInfoFragment);
		String shown = texts(home.findViewById(R.id.listView_message));
		assertTrue(shown, shown.startsWith("清洗中\n"));
		assertTrue(shown, shown.indexOf("已取衣") < shown.indexOf("订单已提交，等待上门取衣"));
		// Back from the progress page must return to the order detail rather than leave
		// HomeActivity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil("back to the order detail", () -> shown(home) instanceof OrderInfoAndLogisticsPage);
	}

	@Test
	public void reviewOfFinishedOrderWithPhotoShowsOnShopDetail() throws Exception {
		String user = login(PHONE);
		final long id = order(user, "衬衫");
		// Paying and then finishing the order (state 10) is what lets my_comment open the review
		// screen instead of showing a refusal toast.
		pay(user, id, 12);
		server.advanceOrder(id, 10);
		final HomeActivity home = home();
		final ListView list = basket(home);
		home.findViewById(R.id.table2).performClick();
		load(() -> row(list, id).performClick());
		assertTrue(texts(shown(home).getView()).contains("已支付"));
		home.findViewById(R.id.my_comment).performClick();
		MyCommentActivity review = next(home, MyCommentActivity.class);

		((RatingBar) review.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) review.findViewById(R.id.edittext_suggest_content)).setText("衬衫洗得很挺");
		review.findViewById(R.id.imageView_photo).performClick();
		// The photo button starts an ACTION_PICK for a result. The test answers it with a content
		// Uri whose PNG bytes are registered in the shadow ContentResolver, so the screen can
		// decode a real 40x30 image.
		ShadowActivity.IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(review.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(review).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// With no picture the container holds one child (see the next test), so 2 means exactly
		// one picture was added.
		assertEquals(2, ((LinearLayout) review.findViewById(R.id.image)).getChildCount());

		review.findViewById(R.id.publish_button).performClick();
		waitUntil("the review to be sent", review::isFinishing);
		assertEquals("评论成功!", toast());
		JSONArray comments = JSON.parseObject(post("/FriendCommend/GetFriendCommendInfo", "{\"shop_id\":1}"))
				.getJSONArray("Data");
		// The last review stored for shop 1 must carry the one picked picture.
		assertEquals("the photo went with it", 1, comments.getJSONObject(comments.size() - 1).getJSONArray("pictures").size());

		// The shop detail for store 1, built directly, must come to show the review text once its
		// reviews load.
		final StoreDetailActivity shop = Robolectric.buildActivity(StoreDetailActivity.class,
				new Intent().putExtra("storeid", 1)).setup().get();
		waitUntil("the review on the shop's detail",
				() -> texts(shop.getWindow().getDecorView()).contains("衬衫洗得很挺"));
	}

	@Test
	public void cancelledOrUnreadablePhotoPickAddsNoPicture() {
		// Built directly with user and shop extras, so no login or order is needed to reach the
		// photo picker.
		MyCommentActivity review = Robolectric.buildActivity(MyCommentActivity.class,
				new Intent().putExtra("userid", "810").putExtra("shop_id", "1")).setup().get();
		review.findViewById(R.id.imageView_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
		// A cancelled pick comes back with null data, and must be ignored.
		shadowOf(review).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		review.findViewById(R.id.imageView_photo).performClick();
		pick = shadowOf(review).getNextStartedActivityForResult();
		Uri gone = Uri.parse("content://media/external/images/media/8"); // no longer in the gallery
		shadowOf(review).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
		assertEquals(1, ((LinearLayout) review.findViewById(R.id.image)).getChildCount());
		// Neither the cancelled pick nor the Uri with no registered stream adds a view or an entry
		// to pictures.
		assertEquals(0, review.pictures.size());
	}

	@Test
	public void whichOrdersCanBeCancelledPaidOrReviewed() throws Exception {
		String user = login(PHONE);
		final long paid = order(user, "衬衫"), delivering = order(user, "西裤"), finished = order(user, "西服");
		pay(user, paid, 12);
		server.advanceOrder(delivering, 5);
		server.advanceOrder(finished, 10);
		final HomeActivity home = home();
		final ListView list = basket(home);
		assertTrue(texts(row(list, delivering)).contains("配送中"));
		Dialog before = ShadowDialog.getLatestDialog();
		row(list, paid).findViewById(R.id.orderitem_cancel).performClick();
		assertEquals("订单已在进行中，不能取消", toast());
		row(list, delivering).findViewById(R.id.orderitem_cancel).performClick();
		assertSame("no cancel offered once delivering", before, ShadowDialog.getLatestDialog());

		row(list, paid).findViewById(R.id.orderitem_nopay).performClick();
		home.findViewById(R.id.table2).performClick();
		row(list, finished).findViewById(R.id.orderitem_nopay).performClick();
		assertNull("paid and finished orders are not paid again", shadowOf(home).getNextStartedActivity());

		home.findViewById(R.id.table1).performClick();
		load(() -> row(list, paid).performClick());
		home.findViewById(R.id.my_comment).performClick();
		assertEquals("订单状态尚未完成,不能点评", toast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Indexes 0 to 12 cover every defined state and one past the last. Indexes with no state,
		// including 0, 6 to 9 and 12, give an empty string rather than throwing.
		String[] states = { "", "待取衣", "已取衣", "清洗中", "已取消", "配送中", "", "", "", "", "已完成", "已评价", "" };
		for (int i = 0; i < states.length; i++) {
			assertEquals(states[i], OrderSummary.getStateString(i));
		}
	}

	@Test
	public void reviewNeedsTextAndStarsAndStopsAt140Characters() {
		home(); // the review is written over the home screen, which shows the app's toasts
		MyCommentActivity review = Robolectric.buildActivity(MyCommentActivity.class,
				new Intent().putExtra("userid", "810").putExtra("shop_id", "1")).setup().get();
		review.findViewById(R.id.publish_button).performClick();
		assertEquals("请输入点评的话语", toast());
		EditText text = (EditText) review.findViewById(R.id.edittext_suggest_content);
		// Replacing the NULs of a 140-char array gives 140 copies of 好, exactly the limit.
		text.setText(new String(new char[140]).replace('\0', '好'));
		text.setSelection(140);
		// Appending a 141st character is refused with the limit toast, the text stays at 140 and
		// the counter shows 0 left.
		text.append("多");
		assertEquals("你输入的字符已经到了极限", toast());
		assertEquals(140, text.length());
		assertEquals("0", ((TextView) review.findViewById(R.id.text_size)).getText().toString());
		// With text present but no stars set, publishing stops at the rating check and the
		// activity stays open.
		review.findViewById(R.id.publish_button).performClick();
		assertEquals("没有评论星级", toast());
		assertFalse(review.isFinishing());
	}

	@Test
	public void bigPhotoIsSampledPerSideDownToAboutTheScreenArea() throws Exception {
		HomeActivity home = home(); // the compressor reads the running activity's display
		File photo = new File(home.getCacheDir(), "big.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// 2400 x 1600 is 3,840,000 pixels.
			Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String saved = new File(photo.getParent(), "small.jpg").getPath();
		Bitmap b = ImageCompresser.compressPBCImage(home, photo.getPath(), null, null, saved);
		// The halved image is 1200 x 800, or 960,000 pixels.
		assertEquals(1200, b.getWidth()); // 4 times 921600 pixels: half each side, not a quarter
	}

	@Test
	public void photoUriWithoutAMediaRowGivesNoImage() {
		Uri photo = Uri.parse("content://media/external/images/media/9");
		HomeActivity home = home();
		String saved = new File(home.getCacheDir(), "small.jpg").getPath();
		// A media Uri with no row behind it leaves both compressors with nothing to decode, so
		// each returns null instead of a bitmap.
		assertNull(ImageCompresser.compressPBCImage(home, null, photo, null, saved));
		assertNull(ImageCompresser.compressMTPImage(home, null, photo, null, saved));
	}
}
