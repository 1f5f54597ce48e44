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

import org.junit.Test;

public class BannerTest extends AppTest {

	@Test
	public void bannersFromTheServerOpenTheirLinks() throws Exception {
		final HomeActivity home = home();
		final AdapterViewFlipper flipper = (AdapterViewFlipper) shown(home).getView().findViewById(R.id.banner_viewFlipper);
		waitUntil("the banners", () -> flipper.getAdapter().getCount() == 3);

		// the second banner has no link: tapping it stays on the main page
		flipper.setDisplayedChild(1);
		banner(flipper).performClick();
		assertTrue(shown(home) instanceof MainPage);

		flipper.setDisplayedChild(0);
		banner(flipper).performClick();
		WebPage page = (WebPage) shown(home);
		WebView web = (WebView) page.getView().findViewById(R.id.webview);
		assertEquals("http://www.shop-service.example/images/promo1.png", shadowOf(web).getLastLoadedUrl());
	}

	/** The banner image shown (the flipper wraps each item's view in a frame). */
	private static View banner(AdapterViewFlipper flipper) {
		return ((ViewGroup) flipper.getCurrentView()).getChildAt(0);
	}
}
