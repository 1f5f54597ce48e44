/*
 * Drives the app's shop-browsing screens under Robolectric against the backend server held in the
 * server field: the around page's lists, its sort menu and quick-order bar, the near-me list, shop
 * search, and a shop's detail screen with the screens it opens. Most tests open a screen and wait
 * on a condition until the server's answers are drawn. They then read rows back through the row,
 * names and column helpers, which build each row from the list's adapter rather than from laid-out
 * children. Three tests stop the server to reach failure paths, and two of them start it again on
 * the port it had.
 */
package com.dorvimex.yganxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.around.AroundPageAdapter;
import com.dorvimex.yganxi.activities.around.CommentActivity;
import com.dorvimex.yganxi.activities.around.Nearby;
import com.dorvimex.yganxi.activities.around.OrderGroupActivity;
import com.dorvimex.yganxi.activities.around.SearchShop;
import com.dorvimex.yganxi.activities.around.ShopStoreBigIcon;
import com.dorvimex.yganxi.activities.around.StoreDetailActivity;
import com.dorvimex.yganxi.activities.around.StoreClothPriceInfo;
import com.dorvimex.yganxi.activities.around.StoreInfo;
import com.dorvimex.yganxi.activities.around.StorePictureThume;
import com.dorvimex.yganxi.adapter.PromotionViewpager;
import com.dorvimex.yganxi.bean.DefaultList;
import com.dorvimex.yganxi.manager.beans.LongitudeAndLatitude;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.AroundBusiness;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the around page, near me, search and a shop's detail. */
public class ShopsTest extends AppTest {
	/**
	 * Shop names exactly as the server's lists show them; tests compare whole lists and sublists
	 * of rows against these, so their order in each assertion is the order the list must have.
	 */
	static final String LUJIAZUI = "洁净干洗(陆家嘴店)", ZHANGJIANG = "衣诺干洗(张江店)", CENTURY = "净衣坊(世纪公园店)",
			XUJIAHUI = "白领洗衣(徐家汇店)", PUDONG = "洁雅干洗(浦东南路店)", PEOPLE = "丽洁洗衣(人民广场店)",
			TANGQIAO = "蓝天干洗(塘桥店)", JINGAN = "欧美干洗(静安寺店)";
	/**
	 * The sort menu's entries, walked in this order by the first test; sortBy matches each one
	 * against the start of a popup row's texts.
	 */
	static final String[] SORTS = { "智能排序", "离我最近", "人气最高", "评价最好", "人均消费" };

	@Test
	public void aroundListsSortMenuAndQuickOrder() throws Exception {
		HomeActivity home = homeLoaded();
		home.findViewById(R.id.main_placeorder).performClick();
		View page = shown(home).getView();
		assertEquals("周边洗衣店", text(page, R.id.navigation_middletext));
		ListView defaults = page.findViewById(R.id.listView1), hot = page.findViewById(R.id.listView2),
				sorted = page.findViewById(R.id.listView4);
		// The default list fills from a request off the main thread, so the test waits for all 8
		// rows before it checks their order.
		waitUntil("the default list", () -> names(defaults).size() == 8);
		assertEquals(Arrays.asList(LUJIAZUI, ZHANGJIANG, CENTURY, XUJIAHUI, PUDONG, PEOPLE, TANGQIAO, JINGAN), names(defaults));
		// This click reveals the second list, which loads on its own request.
		page.findViewById(R.id.ll_top).performClick();
		assertEquals(View.VISIBLE, hot.getVisibility());
		waitUntil("the hot list", () -> names(hot).size() == 8);
		assertEquals(Arrays.asList(PUDONG, LUJIAZUI), names(hot).subList(0, 2));
		// sortBy returns only after the entry's progress dialog closes, so each check sees the
		// list the server answered, and current_message_tv shows the entry that was picked.
		for (String entry : SORTS) {
			sortBy(page, entry);
			assertEquals(View.VISIBLE, sorted.getVisibility());
			assertEquals(8, names(sorted).size());
			assertEquals(entry, text(page, R.id.current_message_tv));
		}

		// Ticking a shop puts the quick-order bar in the tab bar's place; the bar orders from that shop.
		View row = row(sorted, 4); // 人均消费 keeps the server's order: by rating
		// The tick toggles: this first click selects the row's shop and swaps the tab bar for the
		// quick-order bar.
		row.findViewById(R.id.iv_true).performClick();
		View bar = page.findViewById(R.id.quick_order);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, home.getLinearLayoutTab().getVisibility());
		// Clicking the bar starts OrderGroupActivity with the ticked shop's name and id as extras;
		// for PUDONG the id is 12.
		bar.performClick();
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderGroupActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(PUDONG, order.getStringExtra("shop_name"));
		assertEquals("12", order.getStringExtra("shop_id"));
		// A second click on the same tick clears the selection, which hides the bar and brings the
		// tab bar back.
		row.findViewById(R.id.iv_true).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, home.getLinearLayoutTab().getVisibility());
		// A shop with is_verify 1 takes no quick orders, whichever list it was ticked in.
		row(hot, 1).findViewById(R.id.iv_true).performClick(); // LUJIAZUI
		bar.performClick();
		// The refusal shows only a toast, and the null check below confirms no order screen was
		// started.
		assertEquals("此商家暂时无法下单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void nearMeListsTheNearestShopsFirst() throws Exception {
		// The last known position is set before the home screen opens, so the around page finds it
		// at start instead of waiting for a new reading.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(121.437); // at the Xujiahui shop
		here.setLatitude(31.195);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		HomeActivity home = homeLoaded();
		home.findViewById(R.id.home_table_around).performClick();
		View page = shown(home).getView();
		page.findViewById(R.id.ll_arround).performClick();
		ListView near = page.findViewById(R.id.listView3);
		assertEquals(View.VISIBLE, near.getVisibility());
		assertEquals("离我最近", text(page, R.id.current_message_tv));
		// Rows can be drawn while the loading dialog is still up, so the wait also requires the
		// latest dialog to have closed.
		waitUntil("the shops near me", () -> names(near).size() == 8 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList(XUJIAHUI, JINGAN, PEOPLE, LUJIAZUI), names(near).subList(0, 4));
		// Every dialog shown so far is checked, not just the latest, so a loading dialog left open
		// by an earlier request also fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("a loading dialog is left showing", d.isShowing());
		}
		// Every list measures its distances from there, and 离我最近 sorts by them.
		assertEquals(Arrays.asList("0.0km", "3.3km", "5.6km", "8.3km"), column(near, R.id.distance).subList(0, 4));
		ListView defaults = page.findViewById(R.id.listView1), hot = page.findViewById(R.id.listView2);
		waitUntil("the default and hot lists", () -> names(defaults).size() == 8 && names(hot).size() == 8);
		// Index 3 of the default list is XUJIAHUI (its default order is LUJIAZUI, ZHANGJIANG,
		// CENTURY, XUJIAHUI, ...), and its distance is 0.0km because the device sits at that shop.
		assertEquals(XUJIAHUI + "0.0km", names(defaults).get(3) + column(defaults, R.id.distance).get(3));
		assertEquals(XUJIAHUI + "0.0km", names(hot).get(3) + column(hot, R.id.distance).get(3));
		ListView sorted = page.findViewById(R.id.listView4);
		sortBy(page, "离我最近");
		// The full near order ends with ZHANGJIANG, the shop farthest from the position set above.
		assertEquals(Arrays.asList(XUJIAHUI, JINGAN, PEOPLE, LUJIAZUI, TANGQIAO, PUDONG, CENTURY, ZHANGJIANG), names(sorted));
		assertEquals(Arrays.asList("0.0km", "3.3km"), column(sorted, R.id.distance).subList(0, 2));
	}

	@Test
	public void aPullOnTheNearListShowsOnlyThePageItBrings() throws Exception {
		locateAt(121.437, 31.195);
		View page = aroundPage();
		page.findViewById(R.id.ll_arround).performClick();
		ListView near = page.findViewById(R.id.listView3);
		waitUntil("the shops near me", () -> names(near).size() == 8 && !ShadowDialog.getLatestDialog().isShowing());
		// The dialog shown so far is kept so the wait below can tell the pull's own request dialog
		// from the earlier one.
		Dialog before = ShadowDialog.getLatestDialog();
		pull(near); // the page counter goes from 0 to 1: the first page again
		waitUntil("page 1", () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(8, names(near).size());
		pull(near); // page 2: past the end, an empty page
		waitUntil("the empty page", () -> names(near).isEmpty());
	}

	@Test
	public void theAroundPageLeftAsksNothingOfALaterFix() throws Exception {
		HomeActivity home = homeLoaded();
		home.findViewById(R.id.home_table_around).performClick(); // no fix yet: its location client waits for one
		assertTrue(shown(home) instanceof Nearby);
		home.findViewById(R.id.home_table_main).performClick();
		assertFalse(shown(home) instanceof Nearby);
		// The latest dialog is captured before the position arrives; if it is still the latest
		// after the looper runs, the left page opened no new request dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		locateAt(121.437, 31.195);
		// Runs the location callbacks that simulateLocation posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame("the page left asked for the shops near the fix", before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void searchByNameAddressOrPinyinThenOpenTheShop() throws Exception {
		HomeActivity home = homeLoaded();
		home.findViewById(R.id.home_table_around).performClick();
		shown(home).getView().findViewById(R.id.navigation_rightframe).performClick();
		SearchShop search = next(home, SearchShop.class);
		ListView names = search.findViewById(R.id.list_city02);
		// Before any text is typed, the name list holds all 8 shops.
		assertEquals(8, names.getAdapter().getCount());
		EditText box = search.findViewById(R.id.et_search_city);
		// The list filters as the text changes. The assertions cover pinyin initials, mixed-case
		// pinyin, an address fragment that matches 5 shops, and a character shared by three names;
		// column(names, 0) reads every text in a row because these rows have no store_name view.
		box.setText("ltgx");
		assertEquals(Arrays.asList(TANGQIAO), column(names, 0));
		box.setText("JiaHui");
		assertEquals(Arrays.asList(XUJIAHUI), column(names, 0));
		box.setText("浦东新区");
		assertEquals(5, names.getAdapter().getCount());
		box.setText("洁");
		assertEquals(Arrays.asList(LUJIAZUI, PUDONG, PEOPLE), column(names, 0));
		// Position 1 of the three shops left after filtering is PUDONG; clicking it asks the
		// server for that shop, which appears in list_city03.
		names.performItemClick(row(names, 1), 1, 1);
		ListView found = search.findViewById(R.id.list_city03);
		waitUntil("the chosen shop", () -> found.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList(PUDONG), names(found));
		row(found, 0).performClick();
		StoreDetailActivity detail = next(search, StoreDetailActivity.class);
		// The detail's views are added only once its data arrives, so the wait is on the children
		// of the linear container, the same condition detailOf uses.
		waitUntil("its detail", () -> ((ViewGroup) detail.findViewById(R.id.linear)).getChildCount() > 0);
		assertEquals(PUDONG, text(detail, R.id.store_name));
	}

	@Test
	public void shopDetailShowsTheShopAndLeadsOn() throws Exception {
		StoreDetailActivity detail = detailOf(19, TANGQIAO);
		assertEquals(TANGQIAO, text(detail, R.id.tv_heard_title));
		assertEquals("上门取送 洗护一体", text(detail, R.id.shop_title));
		assertEquals("上海市浦东新区浦建路300号（近塘桥地铁站）", text(detail, R.id.shopdetail_address));
		assertEquals("08:00-20:00", text(detail, R.id.shopdetail_hours));
		assertEquals("021-58880019", text(detail, R.id.detail_phonenum));
		assertEquals(View.GONE, detail.findViewById(R.id.detail_isapprove_im).getVisibility()); // is_verify 1
		// Reviews come from a separate request, so the title field is empty until it answers.
		waitUntil("the reviews", () -> text(detail, R.id.title).length() > 0);
		assertEquals("羽绒服洗完像新的一样。", text(detail, R.id.title)); // the newest review first
		ImageView picture = detail.findViewById(R.id.storedetail_picture);
		waitUntil("the shop's picture", () -> picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); // not the fail icon
		ViewPager promo = detail.findViewById(R.id.home_main_vp_kv);
		waitUntil("the promotions", () -> promo.getAdapter() != null);
		// The promotion pager holds 4 pages, and the first page's texts begin with LUJIAZUI.
		assertEquals(4, promo.getAdapter().getCount());
		assertTrue(texts(promo).startsWith(LUJIAZUI));

		detail.findViewById(R.id.comment_relayout).performClick();
		CommentActivity comments = next(detail, CommentActivity.class);
		assertEquals(2, ((ListView) comments.findViewById(R.id.comment_listview)).getAdapter().getCount());

		// The call button first shows a confirmation dialog; its positive button posts the call.
		// Idling the looper runs that post before the started intent is read.
		detail.findViewById(R.id.callPhone_relayout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-58880019", call.getDataString());
		detail.findViewById(R.id.map_position).performClick();
		// The map intent uses a geo URI with latitude before longitude and the shop's street
		// address as its query.
		assertEquals("geo:31.215,121.53?q=上海市浦东新区浦建路300号", shadowOf(detail).getNextStartedActivity().getDataString());

		// Both the header's right button and the price row open the order screen with this shop's
		// id, 19.
		for (int button : new int[] { R.id.tv_heard_right, R.id.price_relayout }) {
			detail.findViewById(button).performClick();
			Intent order = shadowOf(detail).getNextStartedActivity();
			assertEquals(OrderGroupActivity.class.getName(), order.getComponent().getClassName());
			assertEquals("19", order.getStringExtra("shop_id"));
		}

		detail.findViewById(R.id.storedetail_picture).performClick();
		StorePictureThume album = next(detail, StorePictureThume.class);
		GridView grid = album.findViewById(R.id.thume_gridview);
		waitUntil("the album", () -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		// Building the second thumbnail and clicking its image opens the big viewer on item 1,
		// with one index dot for each of the 3 pictures.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.thume_iv).performClick();
		ShopStoreBigIcon big = next(album, ShopStoreBigIcon.class);
		assertEquals(1, ((ViewPager) big.findViewById(R.id.viewer)).getCurrentItem());
		assertEquals(3, ((LinearLayout) big.findViewById(R.id.viewpage_index)).getChildCount());
	}

	// ---------------------------------------------------------------- the rules these rest on

	@Test
	public void onlyTheNearestEntrySortsByDistanceFromTheFixedPointBeforeAFix() throws Exception {
		View page = aroundPage();
		ListView sorted = page.findViewById(R.id.listView4);
		sortBy(page, "人气最高"); // the server's order (by order count), not re-sorted
		assertEquals(Arrays.asList(PUDONG, LUJIAZUI, TANGQIAO, XUJIAHUI, CENTURY, ZHANGJIANG, JINGAN, PEOPLE), names(sorted));
		sortBy(page, "评价最好"); // the server's order (by rating), not re-sorted
		assertEquals(Arrays.asList(LUJIAZUI, TANGQIAO, ZHANGJIANG, XUJIAHUI, PUDONG, CENTURY, JINGAN, PEOPLE), names(sorted));
		sortBy(page, "离我最近"); // no location fix: measured from the fixed point (121.538, 31.2223), nearest first
		assertEquals(Arrays.asList(TANGQIAO, PUDONG, CENTURY, LUJIAZUI, ZHANGJIANG, PEOPLE, JINGAN, XUJIAHUI), names(sorted));
		// The distances rise down the list, confirming that this entry sorts the rows by distance
		// from the fixed point rather than keeping the server's order.
		assertEquals(Arrays.asList("1.1km", "1.2km", "1.5km", "3.6km", "5.2km", "6.1km", "8.9km", "10.1km"), column(sorted, R.id.distance));
	}

	@Test
	public void pullsAskForTheNextPageAndShowOnlyThatPage() throws Exception {
		View page = aroundPage();
		ListView sorted = page.findViewById(R.id.listView4);
		sortBy(page, "评价最好");
		// The adapter is kept so the wait can detect the reload by identity: loadMore replaces the
		// adapter even though it brings the same 8 rows.
		Object first = sorted.getAdapter();
		loadMore(sorted); // the page counter starts at 0: page 1 again, as a new list
		waitUntil("the reloaded page", () -> sorted.getAdapter() != first);
		assertEquals(8, names(sorted).size());
		pull(sorted); // page 2: past the end, an empty page
		waitUntil("the empty page", () -> names(sorted).isEmpty());
	}

	@Test
	public void aShopWithoutReviewsOrVerificationShowsSo() throws Exception {
		StoreDetailActivity detail = detailOf(3, ZHANGJIANG);
		// With is_verify 0 the badge view stays visible, the opposite of TANGQIAO in the detail
		// test above.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_isapprove_im).getVisibility());
		// With no reviews, the review row (the parent of user_icon) is hidden.
		assertEquals(View.GONE, ((View) detail.findViewById(R.id.user_icon).getParent()).getVisibility());
		detail.findViewById(R.id.comment_relayout).performClick();
		// Opening the empty review list shows only a toast, and no CommentActivity is started.
		assertEquals("评论列表为空..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aShopTheServerDoesNotKnowShowsNoDetail() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("storeid", 99);
		StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, i).setup().get();
		requestsAnswered(); // its detail is an empty list
		// With an empty detail nothing is added to the container, and the header keeps its default
		// title because no StoreName extra was passed.
		assertEquals(0, ((LinearLayout) detail.findViewById(R.id.linear)).getChildCount());
		assertEquals("店铺详情", text(detail, R.id.tv_heard_title));
	}

	@Test
	public void theDetailsPromotionsStopScrollingWhenItCloses() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("storeid", 19);
		ActivityController<StoreDetailActivity> c = Robolectric.buildActivity(StoreDetailActivity.class, i).setup();
		waitUntil("the shop detail", () -> c.get().findViewById(R.id.store_name) != null);
		ViewPager promo = c.get().findViewById(R.id.home_main_vp_kv);
		waitUntil("the promotions", () -> promo.getAdapter() != null);
		// One AUTO_SCROLL_TIMEOUT of main-looper time moves the pager from item 0 to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StoreDetailActivity.AUTO_SCROLL_TIMEOUT));
		assertEquals(1, promo.getCurrentItem());
		// After destroy, another full timeout leaves the pager on item 1, showing the scroll
		// callback no longer runs once the activity is gone.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StoreDetailActivity.AUTO_SCROLL_TIMEOUT));
		assertEquals(1, promo.getCurrentItem());
	}

	@Test
	public void aPromotionWithoutATitleShowsNone() {
		DefaultList shop = new DefaultList(); // a promoted shop with neither title nor picture
		shop.setShop_name(JINGAN);
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		PromotionViewpager adapter = new PromotionViewpager(RuntimeEnvironment.getApplication(), Arrays.asList(shop));
		// instantiateItem builds the page, and setPrimaryItem is called as a ViewPager would call
		// it for the shown page, before the texts are read.
		View page = (View) adapter.instantiateItem(pager, 0);
		adapter.setPrimaryItem(pager, 0, page);
		assertEquals(JINGAN, text(page, R.id.store_name));
		assertEquals("", text(page, R.id.viewpager_title));
	}

	@Test
	public void aroundPageRowsMeasureFromTheUserAndOnlyATickedShopIsKept() {
		Context app = RuntimeEnvironment.getApplication();
		List<StoreInfo> shops = Arrays.asList( // as AroundBusiness keeps them from the server
				new StoreInfo("{\"shop_id\":8,\"shop_name\":\"" + XUJIAHUI + "\",\"address_point\":\"121.4370,31.1950\",\"star\":4,\"is_verify\":1}"),
				new StoreInfo("{\"shop_id\":21,\"shop_name\":\"" + JINGAN + "\",\"address_point\":\"121.4450,31.2240\",\"star\":3,\"is_verify\":0}"));
		LongitudeAndLatitude here = new LongitudeAndLatitude(); // Nearby's location fix: at the Xujiahui shop
		here.setLng1("121.437");
		here.setLat1("31.195");
		// One ImageView per shop; the listener passed after them ignores its flag, and here is the
		// position distances are measured from.
		AroundPageAdapter adapter = new AroundPageAdapter(app, shops, new ImageView[] { new ImageView(app), new ImageView(app) },
				flag -> { }, here);
		View first = adapter.getView(0, null, null), second = adapter.getView(1, null, null);
		// The first shop's point equals here, so its distance is 0.0km; JINGAN, about 0.008° east
		// and 0.029° north, comes out at 3.3km.
		assertEquals("0.0km", text(first, R.id.distance));
		assertEquals("3.3km", text(second, R.id.distance));
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_isapprove).getVisibility()); // is_verify 1
		assertEquals(View.GONE, second.findViewById(R.id.iv_isapprove).getVisibility());
		// star 4 gives four star views in star_lin and a rating of 4 on the rating bar.
		assertEquals(4, ((LinearLayout) first.findViewById(R.id.star_lin)).getChildCount()); // star 4
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.ratingBarDyou)).getRating(), 0);

		first.findViewById(R.id.iv_true).performClick();
		// Ticking the row stores its shop id both in the adapter and in shared preferences under
		// shopId.
		assertEquals("8", adapter.getShopId());
		assertEquals("8", AppBusiness.loadInSharedPreferences("shopId")); // the ticked shop, not the row drawn last
		first.findViewById(R.id.iv_true).performClick(); // and ticked off again
		// The three values are concatenated, so the empty result proves each one is an empty
		// string; a null anywhere would add the text "null".
		assertEquals("", adapter.getShopId() + adapter.getShopName() + AppBusiness.loadInSharedPreferences("shopId"));
	}

	@Test
	public void aFailedSearchBringsTheNamesBack() throws Exception {
		SearchShop search = Robolectric.buildActivity(SearchShop.class).setup().get();
		ListView names = search.findViewById(R.id.list_city02);
		// The port is kept so the server can be started again where the app's requests are sent.
		int port = server.port();
		server.stop();
		// Choosing a name starts the shop request, which fails with the server stopped.
		names.performItemClick(row(names, 1), 1, 1);
		waitUntil("the failure", () -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the name list stays visible, so the user can choose again.
		assertEquals(View.VISIBLE, names.getVisibility());
		// The field is reassigned so later tests use the new server.
		server = BackendServer.start(port);
	}

	@Test
	public void aFailedRequestLeavesTheListAndCanBeRetried() throws Exception {
		View page = aroundPage();
		ListView hot = page.findViewById(R.id.listView2);
		// the page's own requests first: RequestService (OkHttp) would try a direct connection without the server
		waitUntil("the page's lists", () -> names(hot).size() == 8 && !AppBusiness.loadInSharedPreferences("StoreInfos").isEmpty());
		int port = server.port();
		// The server is stopped only after the page's own lists have loaded, so only the sort
		// request fails.
		server.stop();
		sortBy(page, "评价最好");
		// The failed request still closes its progress dialog, and the default list stays in place
		// of the sorted one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, page.findViewById(R.id.listView1).getVisibility());
		assertFalse(page.findViewById(R.id.listView4).getVisibility() == View.VISIBLE);

		server = BackendServer.start(port);
		// With the server back on the same port, the same entry now shows the sorted list with all
		// 8 shops.
		sortBy(page, "评价最好");
		ListView sorted = page.findViewById(R.id.listView4);
		assertEquals(View.VISIBLE, sorted.getVisibility());
		assertEquals(8, names(sorted).size());
	}

	@Test
	public void shopDetailAnswersTheDetailCallbacks() throws Exception {
		home(); // no screen asks AroundBusiness for a shop's detail; asked as a screen would, with its callback bound
		List<String> calls = new CopyOnWriteArrayList<>(); // filled on the request's thread
		AroundBusiness around = AroundBusiness.getAroundBusiness_Quick();
		// The callback records every method that is called, so the checks below can see that one
		// request produces exactly one call.
		around.bindAroundBusinessCallBack(new AroundBusiness.AroundBusinessCallBack() {
			public void getStoreInfoListSuccess(ArrayList<StoreInfo> l) { calls.add("list"); }
			public void getStoreInfoListFailed() { calls.add("list failed"); }
			public void getStoreDetailListSuccess(ArrayList<StoreInfo> l) { calls.add("detail " + l.get(0).getShopName()); }
			public void getStoreDetailFailed() { calls.add("detail failed"); }
			public void getStorePriceListSuccess(ArrayList<StoreClothPriceInfo> l) { calls.add("prices"); }
			public void getStorePriceFailed() { calls.add("prices failed"); }
		});
		around.getStoreDetailList("12");
		waitUntil("the detail", () -> !calls.isEmpty());
		// A successful detail request calls only getStoreDetailListSuccess, with PUDONG as shop
		// 12.
		assertEquals(Arrays.asList("detail " + PUDONG), calls);

		calls.clear();
		// The server is not started again in this test.
		server.stop();
		around.getStoreDetailList("12");
		waitUntil("the failure", () -> !calls.isEmpty());
		assertEquals(Arrays.asList("detail failed"), calls);
	}

	// ---------------------------------------------------------------- helpers

	/** A new fix of the device's position, as Android's LocationManager reports it. */
	static void locateAt(double longitude, double latitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(longitude);
		here.setLatitude(latitude);
		// simulateLocation hands the position to listeners as a new reading, whereas the near-me
		// test sets only the last known location.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** Runs the main looper until the app's requests (each on a thread of its own) have all answered. */
	static void requestsAnswered() throws Exception {
		// Each request runs on an unnamed Thread, and Java names those Thread-N, so none being
		// left means every request has returned.
		waitUntil("the requests", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
		shadowOf(Looper.getMainLooper()).idle(); // what the last of them posted
	}

	/** HomeActivity on its main page once the banners are shown (leaving earlier races MainPage's banner callback). */
	static HomeActivity homeLoaded() throws Exception {
		HomeActivity home = home();
		AdapterViewFlipper banners = home.findViewById(R.id.banner_viewFlipper);
		// The wait ends once the banner flipper has a current view, so later main-page callbacks
		// do not race the test.
		waitUntil("the banners", () -> banners.getCurrentView() != null);
		return home;
	}

	/** The around page of a HomeActivity opened on it, as HomeActivity.JumpTopage(ctx, "around", ...) opens it. */
	static View aroundPage() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("page", "around");
		return shown(Robolectric.buildActivity(HomeActivity.class, i).setup().get()).getView();
	}

	/**
	 * Opens the detail screen for a shop id and name as the app passes them in extras, and returns
	 * once the detail's views have been added.
	 */
	static StoreDetailActivity detailOf(int shopId, String name) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
		i.putExtra("storeid", shopId).putExtra("StoreName", name);
		StoreDetailActivity d = Robolectric.buildActivity(StoreDetailActivity.class, i).setup().get();
		// added with the data (the list's header is the same view, found before it is shown)
		waitUntil("the shop detail", () -> ((ViewGroup) d.findViewById(R.id.linear)).getChildCount() > 0);
		return d;
	}

	/** Opens the sort menu, picks an entry and waits for its request to end (the progress dialog closes). */
	static void sortBy(View page, String entry) throws Exception {
		page.findViewById(R.id.rl_select_type).performClick();
		// The latest dialog is kept before the entry is clicked; the wait below ends only when a
		// newer dialog has appeared and closed.
		Dialog before = ShadowDialog.getLatestDialog();
		// The sort menu is a popup window, so its list is reached through the latest popup's
		// content view rather than through the page.
		ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			// Each popup row is built from the adapter and matched by the start of its texts, so
			// the entry text only has to be a prefix.
			if (texts(v).startsWith(entry)) {
				lv.performItemClick(v, i, i);
				waitUntil(entry, () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
				return;
			}
		}
		// An entry missing from the menu fails the test here rather than letting it wait on a
		// dialog that never appears.
		throw new AssertionError("no sort entry " + entry);
	}

	/** Pulls the list down past its header's height and lets go. */
	static void pull(ListView lv) {
		// All three events share one down time and event time, t.
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y 10, moves to y 400 and lifts there, a drag of 390 pixels with x
		// fixed at 10.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	/** Taps the load-more footer. */
	static void loadMore(ListView lv) {
		// The footer is the adapter's last item, so count - 1 addresses it.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	static String text(Activity a, int id) {
		// Reads the view from the activity's decor view, so any view in its window can be found.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		// The cast fails if the id names a view that is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list's row at a position (headers not counted), built as the list builds it. */
	static View row(ListView lv, int position) {
		// With one header view, position 1 builds adapter item 2.
		return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
	}

	/** The shop names the list's rows show. */
	static List<String> names(ListView lv) {
		return column(lv, R.id.store_name);
	}

	/** One text view's text in each row (0: all of the row's texts). */
	static List<String> column(ListView lv, int id) {
		List<String> l = new ArrayList<>();
		// A missing adapter counts as no rows; otherwise header and footer items are subtracted,
		// so an adapter of 10 with one header and one footer gives 8 rows.
		int n = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
		for (int i = 0; i < n; i++) {
			// id 0 joins all of a row's texts and trims them; any other id reads that one text
			// view.
			l.add(id == 0 ? texts(row(lv, i)).trim() : text(row(lv, i), id));
		}
		return l;
	}
}
