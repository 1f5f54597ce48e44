/*
 * Drives the address book, the more-settings pages, the price page and the one-key order screen
 * through Robolectric. It taps views in whichever fragment HomeActivity shows, then checks toasts,
 * dialogs, list rows and started intents. Callbacks and list data arrive from requests on other
 * threads, so any step that depends on them goes through waitUntil with a condition on the screen
 * or on a toast. The private helpers at the end look views up in shown(home)'s view each time they
 * are called, so they follow a page change made by the click before. PlaceOrder and DateActivity
 * run as separate activities, and their results are handed back by hand.
 */
package com.dorvimex.yganxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.LodingActivity;
import com.dorvimex.yganxi.activities.addaddress.CompileAddressFragment;
import com.dorvimex.yganxi.activities.basket.BasketPage;
import com.dorvimex.yganxi.activities.main.MainPage;
import com.dorvimex.yganxi.activities.main.PlaceOrder;
import com.dorvimex.yganxi.activities.main.PricePage;
import com.dorvimex.yganxi.activities.more.AddressEditPage;
import com.dorvimex.yganxi.activities.more.AddressManagerPage;
import com.dorvimex.yganxi.activities.more.InRegardTo;
import com.dorvimex.yganxi.activities.more.JoinObmeNia;
import com.dorvimex.yganxi.activities.more.LaundryCommonSense;
import com.dorvimex.yganxi.activities.more.MoreSettingPage;
import com.dorvimex.yganxi.activities.more.SpecialSuggestion;
import com.dorvimex.yganxi.activities.views.DateActivity;
import com.dorvimex.yganxi.manager.beans.AddressInfo;
import com.dorvimex.yganxi.manager.business.UserBusiness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTest {

	@Test
	public void addressBookAddsAnAddressAndATapDeletesIt() throws Exception {
		login("13800000000");
		HomeActivity home = addressBook();
		// list(home, id, 1) waits until the list has exactly one row. After logging in as
		// 13800000000 that row is 小王's address, and the later counts of 2 and 1 start from it.
		ListView list = list(home, R.id.listitem, 1);
		assertTrue(rows(list), rows(list).contains("小王  13800000000"));

		// The same navigation_rightframe id opens AddressEditPage from the manager page and saves
		// on the edit page. Which one happens depends on the page shown when view() looks it up.
		click(home, R.id.navigation_rightframe); // "+"
		assertTrue(shown(home) instanceof AddressEditPage);
		fillAddress(home, "李四", "13911112222", 2, "漕溪北路1号");
		click(home, R.id.navigation_rightframe); // save
		toast("地址信息添加成功");
		// A save the server accepts empties the form. The refused-save test below checks that the
		// name stays instead.
		assertEquals("", text(view(home, R.id.editaddress_name)));
		click(home, R.id.navigation_leftframe);
		list = list(home, R.id.listitem, 2);
		// Spinner position 2 puts 上海市徐汇区 in front of the typed detail. The row shows name and
		// phone, then the full address on a second line.
		assertTrue(rows(list), rows(list).contains("李四  13911112222\n上海市徐汇区漕溪北路1号"));

		// Position 1 is the address just added, second after 小王's. A plain tap on a row asks to
		// delete it rather than to edit it.
		list.performItemClick(null, 1, 0);
		sure("您确定要删除该地址信息吗？");
		toast("删除成功");
		list = list(home, R.id.listitem, 1);
		assertFalse(rows(list).contains("李四"));
	}

	@Test
	public void anAddressTheServerRefusesIsNotShownAsAddedAndStaysInTheForm() throws Exception {
		// With no login the server refuses the insert, giving the failure toast.
		HomeActivity home = addressBook(); // nobody logged in
		click(home, R.id.navigation_rightframe);
		fillAddress(home, "李四", "13911112222", 2, "漕溪北路1号");
		click(home, R.id.navigation_rightframe);
		toast("地址信息添加失败");
		assertEquals("李四", text(view(home, R.id.editaddress_name)));
	}

	@Test
	public void backFromANewAddressStaysBackASecondLater() throws Exception {
		HomeActivity home = addressBook();
		click(home, R.id.navigation_rightframe); // "+"
		backTo(home, AddressManagerPage.class);
		// Idling one second of main-looper time runs tasks that leaving the edit page posted with
		// a delay. The manager page must still be on screen once they have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the keyboard is put away
		assertTrue(shown(home) instanceof AddressManagerPage);
	}

	@Test
	public void aRecycledRowShowsItsOwnAddressMarker() throws Exception {
		String user = login("13800000000");
		// The second, non-default address is inserted through the server directly, so the list
		// starts with two rows without using the form.
		post("/UserAddress/InsertUserAddress", "{\"user_id\":" + user + ",\"consignee\":\"李四\",\"mobile\":\"13911112222\",\"address\":\"漕溪北路1号\"}");
		HomeActivity home = addressBook();
		ListView list = list(home, R.id.listitem, 2);
		// The row built for 小王, the default address, is passed back as the convertView for
		// position 1. This is how a ListView reuses a row while scrolling.
		View row = list.getAdapter().getView(0, null, list); // 小王, the default
		row = list.getAdapter().getView(1, row, list); // scrolled: the row shows 李四
		ImageView marker = (ImageView) row.findViewById(R.id.addressitem_isdef);
		// getCreatedFromResId tells which drawable resource the marker was last set from. The
		// reused row must show the plain marker, not the default one left from 小王.
		assertEquals(R.drawable.shop_addr_plain, shadowOf(marker.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void longPressEditsSetsDefaultAndDeletes() throws Exception {
		login("13800000000");
		HomeActivity home = addressBook();
		ListView list = list(home, R.id.listitem, 1);
		// A long press on row 0, passed a null view, asks whether to edit. Confirming opens
		// CompileAddressFragment filled from that address.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		sure("您要要重新编辑此地址吗？");
		assertTrue(shown(home) instanceof CompileAddressFragment);
		assertEquals("小王", text(view(home, R.id.edit_name)));
		assertEquals("13800000000", text(view(home, R.id.edit_phone)));
		type(home, R.id.edit_address, "上海市浦东新区浦建路300号2号楼502室");
		// On CompileAddressFragment the save control is navigation_rightbutton and the back
		// control is navigation_leftimg. These are not the frame ids used on AddressEditPage.
		click(home, R.id.navigation_rightbutton);
		toast("地址信息修改成功");
		click(home, R.id.btn_default);
		toast("设置默认地址成功");
		click(home, R.id.navigation_leftimg);
		list = list(home, R.id.listitem, 1);
		assertTrue(rows(list), rows(list).contains("2号楼502室"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		sure("您要要重新编辑此地址吗？");
		click(home, R.id.btn_delete);
		toast("删除成功");
		// A delete that succeeds clears the edit form. Compare this with the refused delete in the
		// next test, where the name stays.
		assertEquals("", text(view(home, R.id.edit_name)));
		click(home, R.id.navigation_leftimg);
		// The list is awaited at zero rows: the only address is gone.
		list(home, R.id.listitem, 0);
	}

	@Test
	public void addressBusinessSavesAndReportsRefusals() throws Exception {
		// calls no screen makes, made as a screen would make them, with its callback bound
		login("13800000000");
		home();
		UserBusiness users = UserBusiness.getUserBusiness_Quick();
		// CopyOnWriteArrayList lets the test thread read and clear these lists while the callbacks
		// add to them from request threads.
		List<String> got = new CopyOnWriteArrayList<>(); // filled on the requests' threads
		List<AddressInfo> book = new CopyOnWriteArrayList<>();
		users.bindAddressBusinessCallBack(new UserBusiness.AddressBusinessCallBack() {
			// book receives the address list, so the address saved next is the logged-in user's
			// own row.
			public void getAddressInfoSuccess(ArrayList<AddressInfo> l) { book.addAll(l); got.add("list"); }
			public void getDefAddressSuccess(AddressInfo a) { got.add("default"); }
			public void getAddressInfoError() { got.add("list failed"); }
			public void saveAddressSuccess() { got.add("saved"); }
			public void saveAddressFailed() { got.add("save failed"); }
			public void deleteAddressSuccess(int position) { got.add("deleted"); }
			public void deleteAddressError() { got.add("delete failed"); }
		});
		users.getAddressInfos();
		waitUntil("the address book", () -> got.contains("list"));
		AddressInfo edited = book.get(0);
		users.setEditAddress(edited);
		users.saveAddress();
		waitUntil("the save", () -> got.contains("saved"));
		// After a successful save, getEditAddress() returns a different object from the one just
		// saved. The wait holds until that replacement happens.
		waitUntil("an empty address to edit next", () -> users.getEditAddress() != edited);

		got.clear();
		users.setEditAddress(new AddressInfo("{\"address\":\"漕溪北路1号\"}")); // no name
		users.saveAddress();
		// got was cleared, so the first entry after this save is its refusal: an address with only
		// a detail line.
		waitUntil("the refused address", () -> !got.isEmpty());
		AddressInfo gone = new AddressInfo("{\"address_id\":\"99\"}"); // deleted meanwhile on another phone
		users.deleteAddress(gone, 0);
		// Each refusal adds one entry, so the waits count entries, 2 then 3. The refused delete
		// and the refused default each add theirs in the order the calls were made.
		waitUntil("the refused delete", () -> got.size() == 2);
		users.setDefAddress(gone);
		waitUntil("the refused default", () -> got.size() == 3);
		// The refused setDefAddress reports through saveAddressFailed, which is why the third
		// entry is "save failed" and not a separate default failure.
		assertEquals(Arrays.asList("save failed", "delete failed", "save failed"), got);
	}

	@Test
	public void anAddressDeletedMeanwhileIsNeitherSavedNorMadeDefaultNorDeletedAgain() throws Exception {
		login("13800000000");
		HomeActivity home = addressBook();
		ListView list = list(home, R.id.listitem, 1);
		// The address is deleted from its own edit form, and the form then stays bound to that
		// deleted address. Every later action on it goes to the server for an id that no longer
		// exists.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		sure("您要要重新编辑此地址吗？");
		click(home, R.id.btn_delete);
		toast("删除成功");
		type(home, R.id.edit_name, "小王");
		type(home, R.id.edit_phone, "13800000000");
		type(home, R.id.edit_address, "上海市浦东新区浦建路300号");
		click(home, R.id.navigation_rightbutton);
		toast("没有该信息或已被删除,修改失败");
		click(home, R.id.btn_default);
		toast("默认地址设置失败");
		click(home, R.id.btn_delete);
		toast("删除失败");
		// Unlike the delete that succeeded, the refused delete leaves the form's fields as they
		// were typed.
		assertEquals("小王", text(view(home, R.id.edit_name)));
	}

	@Test
	public void moreSettingsShowTheInfoPagesAndCallService() throws Exception {
		HomeActivity home = moreSettings();
		click(home, R.id.more_wash_sense_layout);
		assertTrue(shown(home) instanceof LaundryCommonSense);
		// Each info page is a one-row list, checked for a known piece of its text.
		assertTrue(rows(list(home, R.id.listView_message, 1)).contains("我们的衣服是怎么洗的"));
		backTo(home, MoreSettingPage.class);
		click(home, R.id.more_warning_layout);
		assertTrue(shown(home) instanceof SpecialSuggestion);
		assertTrue(rows(list(home, R.id.listView_message, 1)).contains("17.未尽事宜"));
		backTo(home, MoreSettingPage.class);
		click(home, R.id.more_about_layout);
		assertTrue(shown(home) instanceof InRegardTo);
		assertTrue(texts(shown(home).getView()).contains("关于干洗网"));
		backTo(home, MoreSettingPage.class);

		click(home, R.id.more_customer_service_layout);
		sure("您确定要拨打客服电话吗？");
		// getNextStartedActivity takes the intent that confirming the call dialog started.
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-555-0100", call.getDataString());
	}

	@Test
	public void moreSettingsReplayTheGuide() throws Exception {
		// A fresh LodingActivity shows the guide. jumpToHome leaves it and records that the guide
		// has been seen.
		LodingActivity first = Robolectric.buildActivity(LodingActivity.class).setup().get();
		first.findViewById(R.id.jumpToHome).performClick(); // the guide is seen once
		HomeActivity home = next(first, HomeActivity.class);
		home.findViewById(R.id.home_table_more).performClick();
		click(home, R.id.person_more_layout);
		click(home, R.id.more_welcome_layout);
		// The more_welcome_layout entry starts LodingActivity again. isFinishing() being false
		// shows it stays on screen even though the guide was seen once, so the guide can be
		// replayed.
		LodingActivity guide = next(home, LodingActivity.class);
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.jumpToHome).performClick();
		// Leaving the replayed guide opens HomeActivity on MainPage again.
		assertTrue(shown(next(guide, HomeActivity.class)) instanceof MainPage);
	}

	@Test
	public void joinAsAShop() throws Exception {
		HomeActivity home = moreSettings();
		click(home, R.id.more_receive_scope_layout);
		assertTrue(shown(home) instanceof JoinObmeNia);
		fillShop(home, "新店", "赵六", "上海市长宁区天山路1号", "13912345678", "想加入");
		click(home, R.id.submit);
		toast("亲,您的店铺已经添加成功,静等我们跟您联系!!");
		// A shop saved without error clears the form. Two of its five fields are checked for that.
		assertEquals("", text(view(home, R.id.add_shop_name)));
		assertEquals("", text(view(home, R.id.add_apply_for_reason)));
	}

	@Test
	public void formsCheckTheirFieldsInOrder() throws Exception {
		HomeActivity home = moreSettings();
		click(home, R.id.more_receive_scope_layout);
		// Each row fills shop name, contact name, address, phone and reason, then gives the
		// expected toast. Only one field per row is bad, so the rows also pin the order the form
		// checks fields in. 12912345678 has eleven digits but still fails the phone format check.
		String[][] shop = { { "", "赵", "路", "13912345678", "因", "店铺名称不能为空!!" }, { "店", "", "路", "13912345678", "因", "姓名不能为空!!" },
				{ "店", "赵", "", "13912345678", "因", "店铺地址不能为空!!" }, { "店", "赵", "路", "", "因", "电话不能为空!!" },
				{ "店", "赵", "路", "12912345678", "因", "手机号码格式不正确" }, { "店", "赵", "路", "13912345678", "", "申请原因不能为空!!" } };
		for (String[] f : shop) {
			fillShop(home, f[0], f[1], f[2], f[3], f[4]);
			click(home, R.id.submit);
			// The toast is read right after the click without waiting, so these checks rely on
			// validation toasts being shown during the click itself.
			assertEquals(f[5], ShadowToast.getTextOfLatestToast());
		}

		home = addressBook();
		click(home, R.id.navigation_rightframe);
		// The address rows give name, phone and detail, then the toast. The detail is checked
		// before the name here. 1391111222 has only ten digits and fails the format check. Region
		// stays at spinner position 0.
		String[][] address = { { "李", "13911112222", "", "详细地址不能为空" }, { "", "13911112222", "1号", "联系人不能为空" },
				{ "李", "", "1号", "手机号码不能为空" }, { "李", "1391111222", "1号", "手机号码格式不正确" } };
		for (String[] f : address) {
			fillAddress(home, f[0], f[1], 0, f[2]);
			click(home, R.id.navigation_rightframe);
			assertEquals(f[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void inputHelpersWithTwoIconsCutTheCharacterTypedPastTheLimit() {
		// no screen uses the two CheckUtil classes yet: fields as a form would set them up
		Context c = RuntimeEnvironment.getApplication();
		EditText common = new EditText(c), usage = new EditText(c);
		// Both CheckUtil versions get the same setup: a field, two icons and a limit of 5
		// characters.
		com.dorvimex.yganxi.common.CheckUtil.addlistener2ForEditText(common, new ImageView(c), new ImageView(c), 5);
		com.dorvimex.yganxi.usage.CheckUtil.addlistener2ForEditText(usage, new ImageView(c), new ImageView(c), 5);
		for (EditText field : new EditText[] { common, usage }) {
			for (char ch : "浦建路300".toCharArray()) {
				// Each character is inserted where the caret is, as the keyboard would. The sixth
				// one, the final 0 of "浦建路300", is the one the listener must cut.
				field.getText().insert(field.getSelectionStart(), String.valueOf(ch)); // typed at the caret
			}
			assertEquals("浦建路30", text(field));
			// After the cut the caret sits at the end of the five kept characters.
			assertEquals(5, field.getSelectionStart());
		}
	}

	@Test
	public void pricePageTabsAndItsOrderButton() throws Exception {
		HomeActivity home = home();
		// Both the main page and the personal centre label their right button 价目 and open
		// PricePage from it.
		assertEquals("价目", text(view(home, R.id.navigation_rightbutton)));
		click(home, R.id.navigation_rightframe); // from the main page
		assertTrue(shown(home) instanceof PricePage);
		click(home, R.id.pricelist_type_two);
		assertEquals(View.VISIBLE, view(home, R.id.price_type2Layout).getVisibility());
		assertEquals(View.GONE, view(home, R.id.price_type1Layout).getVisibility());
		click(home, R.id.pricelist_type_one);
		assertEquals(View.VISIBLE, view(home, R.id.price_type1Layout).getVisibility());
		click(home, R.id.price_smalltype1_text);
		assertTrue(rows(list(home, R.id.price_pricelist, 1)).contains("特价优惠"));
		click(home, R.id.price_smalltype3_text); // 家纺: the server's goods of that type
		// For this goods type the server returns two goods, each shown as a name line and a price
		// line.
		assertEquals("被套\n￥30\n窗帘\n￥45\n", rows(list(home, R.id.price_pricelist, 2)));
		click(home, R.id.navigation_rightframe);
		// On PricePage the same right frame starts PlaceOrder as a separate activity instead of
		// switching fragments.
		assertEquals(PlaceOrder.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.home_table_more).performClick();
		assertEquals("价目", text(view(home, R.id.navigation_rightbutton)));
		click(home, R.id.navigation_rightframe); // from the personal centre
		assertTrue(shown(home) instanceof PricePage);
	}

	@Test
	public void priceGoodsThatArriveAfterLeavingThePageAreDropped() throws Exception {
		HomeActivity home = home();
		click(home, R.id.navigation_rightframe);
		// The clicks run with the server's answers held back, and the answers come in only after
		// the page has been left. The test passes only if the list of throwables returned is
		// empty.
		List<Throwable> thrown = withAnswersHeldBack(() -> {
			click(home, R.id.price_smalltype3_text); // 家纺 asks the server
			backTo(home, MainPage.class); // and the user goes back before it answers
			return null;
		});
		assertEquals("[]", thrown.toString());
	}

	@Test
	public void oneKeyOrderWithTheDefaultAddressShowsInTheOrders() throws Exception {
		// at(2015, 3, 4, 9) is 4 March 2015 at 09:00 on the app's clock. Pickup day index 0 is
		// then 5 March.
		SystemClock.setCurrentTimeMillis(at(2015, 3, 4, 9)); // a Wednesday
		login("13800000000");
		ActivityController<PlaceOrder> c = placeOrder();
		PlaceOrder order = c.get();
		waitUntil("the default address", () -> order.findViewById(R.id.placeorder_address_layout).isShown());
		assertEquals("小王 13800000000", text(order.findViewById(R.id.placeorder_address_name_phone)));
		// Day index 1 is the day after tomorrow, 6 March, a Friday. Slot index 2 is the third
		// slot, 16:00-20:00, since slot 0 is 08:00-12:00 and slot 1 is 12:00-16:00.
		pickTime(c, 1, 2);
		assertEquals("3月6日 周五 16:00-20:00", text(order.findViewById(R.id.placeorder_time)));
		order.findViewById(R.id.placeorder_placeorder).performClick();
		toast("下单成功");
		assertTrue(order.isFinishing());
		// A placed order finishes PlaceOrder and starts HomeActivity, which must open on
		// BasketPage.
		HomeActivity orders = next(order, HomeActivity.class);
		assertTrue(shown(orders) instanceof BasketPage);
		String row = rows(list(orders, R.id.ordermanager_orderlist, 1));
		assertTrue(row, row.contains("待取衣"));
	}

	@Test
	public void oneKeyOrderWithANewAddress() throws Exception {
		// 13900000001 owns no address, so no address row appears. The test waits for the loading
		// dialog to close instead.
		login("13900000001");
		ActivityController<PlaceOrder> c = placeOrder();
		PlaceOrder order = c.get();
		waitUntil("the address book", () -> !ShadowDialog.getLatestDialog().isShowing());
		pickTime(c, 0, 0);
		order.findViewById(R.id.placeorder_placeorder).performClick();
		// Placing the order with a time but no address is refused before any request.
		toast("请选择收货地址");

		// The manage-address button finishes PlaceOrder and opens HomeActivity directly on
		// AddressEditPage, because there is no address to list.
		order.findViewById(R.id.placeorder_manageraddress).performClick();
		assertTrue(order.isFinishing());
		HomeActivity home = next(order, HomeActivity.class);
		assertTrue(shown(home) instanceof AddressEditPage);
		fillAddress(home, "李四", "13911112222", 2, "漕溪北路1号");
		click(home, R.id.navigation_rightframe);
		toast("地址信息添加成功");
		click(home, R.id.navigation_leftframe);
		// Going back from the edit page makes HomeActivity start PlaceOrder again.
		// peekNextStartedActivity is used so the intent stays queued for the line below.
		waitUntil("the order form again", () -> shadowOf(home).peekNextStartedActivity() != null);
		// Robolectric does not run started activities by itself, so the new PlaceOrder is built
		// from the intent HomeActivity started.
		PlaceOrder again = Robolectric.buildActivity(PlaceOrder.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitUntil("the new address", () -> again.findViewById(R.id.placeorder_address_layout).isShown());
		assertEquals("李四 13911112222", text(again.findViewById(R.id.placeorder_address_name_phone)));
		assertEquals("上海市徐汇区漕溪北路1号", text(again.findViewById(R.id.placeorder_address_address)));
		again.findViewById(R.id.placeorder_placeorder).performClick();
		toast("下单成功");
	}

	@Test
	public void oneKeyOrderNeedsATimeNotYetPast() throws Exception {
		SystemClock.setCurrentTimeMillis(at(2015, 3, 4, 9));
		login("13800000000");
		ActivityController<PlaceOrder> c = placeOrder();
		PlaceOrder order = c.get();
		waitUntil("the default address", () -> order.findViewById(R.id.placeorder_address_layout).isShown());
		order.findViewById(R.id.placeorder_placeorder).performClick();
		toast("请选择上门取衣时间");

		pickTime(c, 0, 0); // tomorrow 08:00-12:00
		// The slot picked for 5 March 08:00-12:00 is then checked against a clock moved to 5 March
		// 12:00.
		SystemClock.setCurrentTimeMillis(at(2015, 3, 5, 12)); // the next day at noon the slot is over
		order.findViewById(R.id.placeorder_placeorder).performClick();
		toast("上门取衣时间不能早于当前时间");
		// A refused time keeps the order screen open.
		assertFalse(order.isFinishing());
	}

	/**
	 * Opens the personal-centre tab, then the address manager. It waits only for the adapter to
	 * exist, since the rows load later. Callers then wait for their own row count with list().
	 */
	private static HomeActivity addressBook() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.home_table_more).performClick();
		click(home, R.id.person_address_layout);
		assertTrue(shown(home) instanceof AddressManagerPage);
		final ListView list = (ListView) view(home, R.id.listitem);
		waitUntil("the address list", () -> list.getAdapter() != null);
		return home;
	}

	/**
	 * Reaches MoreSettingPage the same way: the personal-centre tab, then its "more" entry.
	 */
	private static HomeActivity moreSettings() {
		HomeActivity home = home();
		home.findViewById(R.id.home_table_more).performClick();
		click(home, R.id.person_more_layout);
		assertTrue(shown(home) instanceof MoreSettingPage);
		return home;
	}

	/** The main page's price button, then the price page's order button. */
	private static ActivityController<PlaceOrder> placeOrder() {
		HomeActivity home = home();
		click(home, R.id.navigation_rightframe);
		click(home, R.id.navigation_rightframe);
		// The intent is taken from the queue and checked to target PlaceOrder. The activity is
		// then built from it, because Robolectric does not start it on its own.
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(PlaceOrder.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(PlaceOrder.class, i).setup();
	}

	/** Opens DateActivity from the time row, turns its wheels to a day (0 = tomorrow) and a slot, confirms. */
	private static void pickTime(ActivityController<PlaceOrder> c, int day, int slot) {
		PlaceOrder order = c.get();
		order.findViewById(R.id.placeorder_gettime).performClick();
		// peekNextStartedActivity leaves the intent queued for next(). The same intent is needed
		// later so receiveResult can match the result to its request.
		Intent asked = shadowOf(order).peekNextStartedActivity();
		DateActivity date = next(order, DateActivity.class);
		// PlaceOrder is paused while DateActivity is in front and resumed after it gets the
		// result, which is the order of lifecycle calls Android makes.
		c.pause();
		for (int id : new int[] { R.id.date_day, R.id.date_hour }) {
			WheelView wheel = (WheelView) date.findViewById(id);
			// Each wheel is set directly, without touch: date_day gets the day index and date_hour
			// gets the slot index.
			wheel.setCurrentItem(id == R.id.date_day ? day : slot);
			wheel.draw(new Canvas(Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888))); // shown as on screen
		}
		date.findViewById(R.id.date_submit).performClick();
		// DateActivity's result code and intent are handed to PlaceOrder as the answer to the
		// intent it started.
		shadowOf(order).receiveResult(asked, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
		c.resume();
	}

	private static long at(int year, int month, int day, int hour) {
		Time t = new Time();
		// Time.set takes second, minute, hour, day of month, zero-based month and year. So month -
		// 1 turns at(2015, 3, 4, 9) into 4 March, 09:00:00, local time.
		t.set(0, 0, hour, day, month - 1, year);
		return t.toMillis(false);
	}

	private static void fillAddress(HomeActivity home, String name, String phone, int region, String detail) {
		type(home, R.id.editaddress_name, name);
		type(home, R.id.editaddress_phone, phone);
		((Spinner) view(home, R.id.spin_region)).setSelection(region);
		type(home, R.id.editaddress_address, detail);
	}

	private static void fillShop(HomeActivity home, String shop, String name, String address, String phone, String reason) {
		type(home, R.id.add_shop_name, shop);
		type(home, R.id.add_name, name);
		type(home, R.id.add_shop_address, address);
		type(home, R.id.add_phone, phone);
		type(home, R.id.add_apply_for_reason, reason);
	}

	private static View view(HomeActivity home, int id) {
		// Looks the id up in the fragment shown at call time. It gives null when that page has no
		// such view.
		return shown(home).getView().findViewById(id);
	}

	private static void click(HomeActivity home, int id) {
		view(home, id).performClick();
		// shown(home) is called again after the click, and its return value is not used.
		shown(home);
	}

	private static void type(HomeActivity home, int id, String text) {
		((TextView) view(home, id)).setText(text);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The list of the page on screen once it has the given number of rows. */
	private static ListView list(HomeActivity home, int id, int count) throws Exception {
		waitUntil(count + " rows", () -> {
			ListView l = (ListView) view(home, id);
			// The view or its adapter can still be null while the page or its data loads. The
			// count must match exactly, so a list that has not yet lost or gained a row keeps the
			// wait going.
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
		});
		// The list is looked up again rather than kept from the wait, so the caller gets the view
		// on screen now.
		return (ListView) view(home, id);
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built fresh with a null convertView, so no reused row's text leaks in.
			// Callers match the joined text with contains or equals.
			sb.append(texts(a.getView(i, null, list)));
		}
		return sb.toString();
	}

	private static void toast(String text) throws Exception {
		waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting after a match means the next toast() call waits for a new toast, even one with
		// the same text.
		ShadowToast.reset();
	}

	/** Confirms the app's dialog showing the given question. */
	private static void sure(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, text(d.findViewById(R.id.dialog_text)));
		d.findViewById(R.id.dialog_sure).performClick();
		// Idling runs the work the confirm button posted to the main looper before the caller
		// checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void backTo(HomeActivity home, Class<?> page) throws Exception {
		click(home, R.id.navigation_leftframe);
		// The page switch after going back may be posted, so the check waits rather than asserting
		// straight after the click.
		waitUntil("back to " + page.getSimpleName(), () -> page.isInstance(shown(home)));
	}
}
