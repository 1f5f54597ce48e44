/*
 * Checks the launch path: the first-run guide (LodingActivity) with its swipeable pages, the way
 * it hands over to HomeActivity, and a second launch that skips the guide through StartActivity.
 * It also checks that HomeActivity's tabs switch pages and that back returns to the page shown
 * before.
 */
package com.dorvimex.yganxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.LodingActivity;
import com.dorvimex.yganxi.activities.StartActivity;
import com.dorvimex.yganxi.activities.around.Nearby;
import com.dorvimex.yganxi.activities.basket.BasketPage;
import com.dorvimex.yganxi.activities.main.MainPage;
import com.dorvimex.yganxi.activities.more.MorePage;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchShowsGuideThenHome() {
		LodingActivity guide = Robolectric.buildActivity(LodingActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.loding_flipper);
		assertEquals(0, flipper.getDisplayedChild());
		swipeLeft(guide);
		assertEquals(1, flipper.getDisplayedChild());
		swipeLeft(guide);
		// Two swipes reach the guide's last page, so the flipper has three children.
		assertEquals(flipper.getChildCount() - 1, flipper.getDisplayedChild());
		guide.findViewById(R.id.jumpToHome).performClick();
		HomeActivity home = next(guide, HomeActivity.class);
		assertTrue(shown(home) instanceof MainPage);
	}

	@Test
	public void aTapOnTheLastGuidePageOpensHomeOnce() {
		LodingActivity guide = Robolectric.buildActivity(LodingActivity.class).setup().get();
		swipeLeft(guide);
		swipeLeft(guide);
		long t = SystemClock.uptimeMillis();
		View root = guide.getWindow().getDecorView();
		// A down and an up at the same point, with no move between them, make a tap rather than a
		// swipe.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
		next(guide, HomeActivity.class);
		// next() took the single HomeActivity start; nothing else may have been started.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void laterLaunchGoesThroughStartActivity() {
		LodingActivity guide = Robolectric.buildActivity(LodingActivity.class).setup().get();
		swipeLeft(guide);
		swipeLeft(guide);
		// The guide has been left once in this test, so the LodingActivity built below finishes at
		// once and starts StartActivity.
		swipeLeft(guide); // a swipe on the last page leaves the guide too
		next(guide, HomeActivity.class);

		LodingActivity again = Robolectric.buildActivity(LodingActivity.class).setup().get();
		assertTrue(again.isFinishing());
		StartActivity start = next(again, StartActivity.class);
		// StartActivity only starts HomeActivity once two seconds of main-looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		HomeActivity home = next(start, HomeActivity.class);
		assertTrue(shown(home) instanceof MainPage);
	}

	@Test
	public void tabsSwitchPagesAndBackReturns() throws Exception {
		final HomeActivity home = home();
		home.findViewById(R.id.home_table_around).performClick();
		assertTrue(shown(home) instanceof Nearby);
		home.findViewById(R.id.home_table_basket).performClick();
		assertTrue(shown(home) instanceof BasketPage);
		home.findViewById(R.id.home_table_more).performClick();
		assertTrue(shown(home) instanceof MorePage);
		home.findViewById(R.id.home_table_main).performClick();
		assertTrue(shown(home) instanceof MainPage);

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from the main page goes to the page shown before it (here the personal centre), and
		// that switch may be posted, hence the wait.
		waitUntil("back to the personal centre", () -> shown(home) instanceof MorePage);
	}
}
