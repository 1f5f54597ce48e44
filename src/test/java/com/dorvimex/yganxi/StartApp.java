package com.dorvimex.yganxi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterViewFlipper;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.LodingActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app from LodingActivity as Android would, goes through
 * the first-run guide into HomeActivity, prints the texts on screen and writes target/home.png.
 * Not part of the test run (excluded in the pom).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// The guide and home screens come up from a normal launch of LodingActivity.
		LodingActivity guide = Robolectric.buildActivity(LodingActivity.class).setup().get();
		swipeLeft(guide);
		swipeLeft(guide);
		guide.findViewById(R.id.jumpToHome).performClick();
		HomeActivity home = next(guide, HomeActivity.class);
		final AdapterViewFlipper banners = (AdapterViewFlipper) home.findViewById(R.id.banner_viewFlipper);
		waitUntil("the banners", () -> banners.getAdapter().getCount() > 0);
		// Five seconds of real time: the sleep lets other threads finish their work, and each idle
		// runs what they posted to the main looper and moves its clock 100 ms on.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) { // the image loader's own handler runs on the looper clock
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View screen = home.getWindow().getDecorView();
		System.out.println("=== texts on screen ===\n" + texts(screen) + "=======================");
		// A zero width or height, as before layout, makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory; target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}
}
