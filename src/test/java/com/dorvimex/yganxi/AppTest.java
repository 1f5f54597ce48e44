package com.dorvimex.yganxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.main.LoginActivity;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.manager.BusinessManager;
import com.dorvimex.yganxi.net.RequestService;

import backend.BackendServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android would under Robolectric, against the backend replacement server
 * (stubs/server) started in-process on a free port and reached through the proxy settings; the app's https
 * requests trust the server's certificate through the trust store setting.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, which takes the trust store setting
public abstract class AppTest {
	protected BackendServer server;
	private Set<Thread> before;

	@Before
	public void startApp() throws Exception {
		// Threads alive before the test, so the waits count only threads the test started.
		before = new HashSet<>(Thread.getAllStackTraces().keySet());
		// Port 0 lets the system pick a free port.
		server = BackendServer.start(0);
		proxyTo(server);
		// Read by the JDK's default TLS, which is why Conscrypt is off for this class.
		System.setProperty("javax.net.ssl.trustStore", BackendServer.keyStore().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "backend");
		// A new process starts with a new BusinessManager; the singleton outlives Robolectric's app.
		Field f = BusinessManager.class.getDeclaredField("mBusinessManager");
		f.setAccessible(true);
		// Clears the static singleton so getInstance below builds one for this test's application.
		f.set(null, null);
		BusinessManager.getInstance(RuntimeEnvironment.getApplication());
		// MyApp.onCreate starts RequestService; Android would then create it.
		Robolectric.buildService(RequestService.class).create();
	}

	@After
	public void stopServer() throws Exception {
		// The app's requests each run on a thread of their own; they answer within their own test,
		// as they would in the app, before the server goes. A late answer would reach the next
		// test's new app, which has no running activity yet.
		waitUntil("the requests in flight", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
		// Stopped only once no request thread started by the test is left.
		server.stop();
		// Every request in the test must have gone over https.
		assertEquals("requests sent in clear text", Collections.emptyList(), server.clearTextRequests());
	}

	/** Points the app's http and https requests at this server. */
	public static void proxyTo(BackendServer server) {
		for (String scheme : new String[] {"http", "https"}) {
			// Both schemes point here, so clear-text requests reach the server too and get
			// recorded.
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
		}
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// Fifteen seconds of wall time before the wait fails.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs what background threads posted, so their callbacks land before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Lets worker threads progress between checks.
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the steps while the server holds its answers back (it answers one request at a time), then
	 * lets them reach the app and waits for them; returns what the app threw on its worker threads
	 * meanwhile (on a device, each would end the app).
	 */
	public List<Throwable> withAnswersHeldBack(Callable<?> steps) throws Exception {
		Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Worker-thread exceptions are collected instead of reaching the default handler; the old
		// handler returns in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			// The server answers nothing while this monitor is held; leaving the block releases
			// the answers.
			synchronized (server) {
				steps.call();
			}
			// Unnamed threads are named "Thread-N"; those started during the steps count as the
			// app's requests here.
			waitUntil("the held answers", () -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> !running.contains(t) && t.getName().startsWith("Thread-")));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		return thrown;
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Null means nothing was started; the class is compared by name.
		assertTrue("expected " + expected.getSimpleName() + " to be started, got " + i,
				i != null && expected.getName().equals(i.getComponent().getClassName()));
		// setup() runs create, start and resume, as a real launch would.
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	/** Logs in through LoginActivity with the code the server's SMS stand-in sent; returns the user id. */
	public String login(String phone) throws Exception {
		return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
	}

	/** The same on a LoginActivity that the app started. */
	public String login(LoginActivity login, String phone) throws Exception {
		((EditText) login.findViewById(R.id.login_phone_input)).setText(phone);
		login.findViewById(R.id.getSms).performClick();
		waitUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.login_sms_input)).setText(server.lastSmsCode(phone));
		login.findViewById(R.id.login_loginnow).performClick();
		waitUntil("login", login::isFinishing);
		// Read back from the cache the app writes at login.
		return CacheHelper.getAlias(login, "UserId");
	}

	/** A JSON POST to the server through the proxy settings, as a second client would send it; the reply body. */
	public static String post(String path, String body) throws Exception {
		// The host need not resolve: the proxy settings send the request to the test server.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.ordersvc.example" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	public static Fragment shown(HomeActivity home) {
		// Lets pending fragment transactions commit before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_fragmentvessel);
	}

	/** A horizontal swipe from right to left over the window. */
	public static void swipeLeft(Activity a) {
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		// Moves 300 px left in 30 ms along y=300, in steps of 100 px.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible TextViews (buttons included), in layout order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Invisible and gone views are skipped with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add nothing; each text ends with a newline, as the asserts expect.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
