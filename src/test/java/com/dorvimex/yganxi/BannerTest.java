package com.dorvimex.yganxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterViewFlipper;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.main.MainPage;
import com.dorvimex.yganxi.activities.views.WebPage;

import java.util.List;

import org.junit.Test;

public class BannerTest extends AppTest {

	@Test
	public void bannersFromTheServerOpenTheirLinks() throws Exception {
		final HomeActivity home = home();
		final AdapterViewFlipper flipper = (AdapterViewFlipper) shown(home).getView().findViewById(R.id.banner_viewFlipper);
		// The adapter fills once the server's answer arrives; three banners are expected.
		waitUntil("the banners", () -> flipper.getAdapter().getCount() == 3);

		// the second banner has no link: tapping it stays on the main page
		flipper.setDisplayedChild(1);
		banner(flipper).performClick();
		assertTrue(shown(home) instanceof MainPage);

		flipper.setDisplayedChild(0);
		banner(flipper).performClick();
		// Tapping a linked banner swaps WebPage into the home frame.
		WebPage page = (WebPage) shown(home);
		WebView web = (WebView) page.getView().findViewById(R.id.webview);
		// The first banner's link opens in the WebPage's WebView.
		assertEquals("http://www.shop-service.example/images/promo1.png", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void bannersThatArriveAfterLeavingTheHomePageAreDropped() throws Exception {
		List<Throwable> thrown = withAnswersHeldBack(() -> {
			HomeActivity home = home(); // the home page asks for its banners
			home.findViewById(R.id.home_table_around).performClick(); // and the user leaves it before they come
			return shown(home);
		});
		// "[]" means no worker thread threw when the held banners arrived.
		assertEquals("[]", thrown.toString());
	}

	/** The banner image shown (the flipper wraps each item's view in a frame). */
	private static View banner(AdapterViewFlipper flipper) {
		return ((ViewGroup) flipper.getCurrentView()).getChildAt(0);
	}
}
