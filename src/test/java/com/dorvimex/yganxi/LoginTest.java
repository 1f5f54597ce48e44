/*
 * Drives login by SMS code against the backend server, and the app state that login and logout
 * change: the user id in CacheHelper and UserBusiness, the cookies in MyApp, and what the personal
 * centre shows. Other tests cover a refused code, an unreachable server, the avatar path through
 * the camera and crop Intents up to the upload, the profile round trip, and a reply that asks for
 * a login arriving on a worker thread. Most steps run on request threads and end up on the main
 * looper, so the tests wait on a toast, a dialog or a field rather than asserting right after a
 * click.
 */
package com.dorvimex.yganxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.main.LoginActivity;
import com.dorvimex.yganxi.activities.main.MainPage;
import com.dorvimex.yganxi.activities.more.MorePage;
import com.dorvimex.yganxi.activities.more.RechargePage;
import com.dorvimex.yganxi.activities.more.UserInfoSettingPage;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.manager.beans.UserInfoEx;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.manager.image.PhotoDialog;
import com.dorvimex.yganxi.net.RequestService;
import com.dorvimex.yganxi.tools.CacheHelper;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	/**
	 * On a fresh server this phone logs in as user 810, with the nickname 小王 and a balance of
	 * 100.00, as the assertions below expect.
	 */
	static final String PHONE = "13800000000";

	@Test
	public void loginFromHomeWithSmsCodeThenBack() throws Exception {
		HomeActivity home = home();
		// With nobody logged in, the quick pay button starts LoginActivity; after login, the same
		// button opens RechargePage instead.
		home.findViewById(R.id.quick_pay1).performClick(); // needs a login
		final LoginActivity login = next(home, LoginActivity.class);
		EditText phone = (EditText) login.findViewById(R.id.login_phone_input);
		Button getSms = (Button) login.findViewById(R.id.getSms);

		// Ten digits, one short of PHONE: the app refuses the number before sending anything,
		// which the null lastSmsCode below confirms.
		phone.setText("1380000000");
		getSms.performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.login_loginnow).performClick();
		// Logging in before any code was requested is refused on the screen itself.
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastSmsCode("1380000000"));

		phone.setText(PHONE);
		getSms.performClick();
		waitUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// After sending, the button shows a countdown in seconds, still above 170 right after the
		// send.
		assertTrue(Integer.parseInt(getSms.getText().toString()) > 170);
		// 181 seconds of looper time run the countdown out and bring back the original label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("获取验证码", getSms.getText().toString());

		((EditText) login.findViewById(R.id.login_sms_input)).setText(server.lastSmsCode(PHONE));
		login.findViewById(R.id.login_loginnow).performClick();
		waitUntil("login", login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		// every name the app reads "logged in" under
		UserBusiness users = UserBusiness.getUserBusiness_Quick();
		assertEquals("810", CacheHelper.getAlias(login, "UserId"));
		assertEquals("810", users.getUserId());
		assertEquals("810", UserBusiness.getUserid());
		assertEquals("小王", users.getNickName_exist());
		assertEquals("￥100.00", users.getUserBalance_exist());
		// the login cookies go on to later xUtils requests
		StringBuilder names = new StringBuilder();
		// The cookie store set at login holds .ASPXAUTH and then ASP.NET_SessionId, in that order.
		for (Cookie c : MyApp.getCooks().getCookies()) {
			names.append(c.getName()).append(' ');
		}
		assertEquals(".ASPXAUTH ASP.NET_SessionId ", names.toString());

		home.findViewById(R.id.quick_pay1).performClick();
		assertTrue(shown(home) instanceof RechargePage);
	}

	@Test
	public void wrongCodeLogsNobodyInAndTheRightOneStillWorks() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_input)).setText(PHONE);
		login.findViewById(R.id.getSms).performClick();
		waitUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String code = server.lastSmsCode(PHONE);
		EditText sms = (EditText) login.findViewById(R.id.login_sms_input);
		// Adds one to the sent code modulo a million and pads it to six digits, so it always
		// differs from the real one: 123456 becomes 123457, and 999999 becomes 000000.
		sms.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		login.findViewById(R.id.login_loginnow).performClick();
		final Dialog spinner = ShadowDialog.getLatestDialog();
		// A refused code leaves LoginActivity open, so the closing of its progress dialog is the
		// sign that the reply has been handled.
		waitUntil("the refusal", () -> !spinner.isShowing());
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(CacheHelper.getAlias(login, "UserId"));
		// With nobody logged in, the user id reads as an empty string, not null.
		assertEquals("", UserBusiness.getUserBusiness_Quick().getUserId());

		// The code refused a moment ago is still the valid one: a wrong attempt does not use it
		// up.
		sms.setText(code);
		login.findViewById(R.id.login_loginnow).performClick();
		waitUntil("login", login::isFinishing);
		assertEquals("810", CacheHelper.getAlias(login, "UserId"));
	}

	@Test
	public void loginThatCannotReachTheServerSaysSo() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_input)).setText(PHONE);
		login.findViewById(R.id.getSms).performClick();
		waitUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.login_sms_input)).setText(server.lastSmsCode(PHONE));
		// The server stops only after the code has been sent, so only the login request itself
		// fails.
		server.stop();
		login.findViewById(R.id.login_loginnow).performClick();
		final Dialog spinner = ShadowDialog.getLatestDialog();
		waitUntil("the failure", () -> !spinner.isShowing());
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginWithOnlyASessionCookie() throws Exception {
		server.setSessionLogin(true); // one cookie, without Expires
		// login() still returns 810 when the server sets only a session cookie.
		assertEquals("810", login(PHONE));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personalCentreLogsInShowsBalanceAndNicknameAndCallsService() throws Exception {
		// The controller is kept so HomeActivity can be paused and resumed around the login, as
		// Android would while LoginActivity covers it.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		home.findViewById(R.id.home_table_more).performClick();
		final MorePage more = (MorePage) shown(home);
		final TextView name = (TextView) more.getView().findViewById(R.id.person_login);
		final TextView balance = (TextView) more.getView().findViewById(R.id.person_balance);
		name.performClick(); // 登录/注册 with nobody logged in
		LoginActivity login = next(home, LoginActivity.class);
		c.pause();
		login(login, PHONE);
		c.resume(); // back in the personal centre
		// The nickname and balance are filled in by requests made after the resume, hence the
		// wait.
		waitUntil("the user", () -> "小王".equals(name.getText().toString()));
		assertEquals("￥100.00", balance.getText().toString());

		more.getView().findViewById(R.id.person_service_layout).performClick();
		// Confirming the service dialog starts an ACTION_CALL to the service number.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		name.performClick(); // with a user: the profile, as the header
		assertTrue(shown(home) instanceof UserInfoSettingPage);
	}

	@Test
	public void personalCentreMadeButNotYetShownTakesItsUserAnswer() throws Exception {
		login(PHONE);
		// The page is never attached; its request at construction must still store the balance,
		// without the ￥ sign, under BalanceMoney.
		new MorePage(); // as HomeActivity makes it; it asks for the user at once
		waitUntil("the balance", () -> "100.00".equals(CacheHelper.getAlias(RuntimeEnvironment.getApplication(), "BalanceMoney")));
	}

	@Test
	public void avatarFromCameraIsCroppedUploadedAndShown() throws Exception {
		login(PHONE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = home();
		home.findViewById(R.id.home_table_more).performClick();
		MorePage more = (MorePage) shown(home);
		final ImageView avatar = (ImageView) more.getView().findViewById(R.id.person_change_img);
		avatar.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.camera_tv).performClick();
		// The photo popup's camera entry starts ACTION_IMAGE_CAPTURE for a result.
		ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// the camera app and then the crop app write the picture where PhotoDialog asked
		File crop = PhotoDialog.getCropTempFile();
		crop.getParentFile().mkdirs();
		// A 300 by 300 all-blue picture, so the pixel check below can tell that this very image
		// was shown.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(crop)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera answers RESULT_OK with no data Intent; the app then starts the crop Intent.
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult cropping = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", cropping.intent.getAction());
		shadowOf(home).receiveResult(cropping.intent, Activity.RESULT_OK, null);

		waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The avatar's location is stored under HeadImage as the crop file's URI string.
		assertEquals(PhotoDialog.getCropImageUri().toString(), CacheHelper.getAlias(home, "HeadImage"));
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		int p = shown.getPixel(50, 50);
		// JPEG at quality 90 does not keep pure blue exactly, so the check allows a range instead
		// of exact channel values.
		assertTrue(Color.blue(p) > 200 && Color.red(p) < 60);
		// The server names the uploaded head image after the user id: 810.jpg.
		assertEquals("/Upload/head/810.jpg", serverUser().getString("headImg"));
	}

	@Test
	public void avatarFileLeftEmptyByTheCropGivesNoImages() throws Exception {
		File crop = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_crop.jpg");
		new FileOutputStream(crop).close();
		// With invalid data refused, decoding the empty file gives no bitmap, and uploadHead
		// returns null.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from no image data
		assertNull(PhotoDialog.uploadHead(crop.getPath()));
		// the personal centre with that avatar, or with its file gone, shows the placeholder
		for (File avatar : new File[] { crop, new File(crop.getParentFile(), "gone.jpg") }) {
			CacheHelper.setAlias(RuntimeEnvironment.getApplication(), "HeadImage", Uri.fromFile(avatar).toString());
			HomeActivity home = home();
			home.findViewById(R.id.home_table_more).performClick();
			assertNotNull(((ImageView) shown(home).getView().findViewById(R.id.person_change_img)).getDrawable());
		}
	}

	@Test
	public void avatarTheServerRefusesIsNotShownAsUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = home(); // nobody logged in
		home.findViewById(R.id.home_table_more).performClick();
		shown(home).getView().findViewById(R.id.person_change_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.camera_tv).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		File crop = PhotoDialog.getCropTempFile();
		crop.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(crop)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Fetches the crop Intent and answers it RESULT_OK in a single step.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// With nobody logged in, the server refuses the upload and the app must say so.
		waitUntil("the refusal", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutFromPersonalCentreLeavesALoggedOutHome() throws Exception {
		login(PHONE);
		HomeActivity home = home();
		home.findViewById(R.id.home_table_more).performClick();
		MorePage more = (MorePage) shown(home);
		more.getView().findViewById(R.id.person_cancel_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		// Confirming logout starts a new HomeActivity, which must come up logged out.
		assertLoggedOut(next(home, HomeActivity.class));
	}

	@Test
	public void loginNeededReplyOnAWorkerThreadLogsOut() throws Exception {
		login("13900000001"); // a new account
		// the backend forgets it (a fresh server with only the seed)
		server.stop();
		// A new server on a new free port needs the proxy settings pointed at it again; assigning
		// the field also lets the teardown stop this server instead of the old one.
		server = BackendServer.start(0);
		proxyTo(server);

		HomeActivity home = home();
		home.findViewById(R.id.home_table_more).performClick();
		shown(home).getView().findViewById(R.id.person_balance_layout).performClick();
		RechargePage recharge = (RechargePage) shown(home);
		((EditText) recharge.getView().findViewById(R.id.edittext_recharge_money)).setText("50");
		// The recharge request on the forgotten account gets a reply that asks for a login, and
		// that reply is handled on a worker thread.
		recharge.getView().findViewById(R.id.button_recharge).performClick();

		waitUntil("the login screen", () -> {
			// Peeks so the Intent stays queued for next() below; the app starts LoginActivity
			// first and then a new HomeActivity.
			Intent i = shadowOf(home).peekNextStartedActivity();
			return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
		});
		next(home, LoginActivity.class);
		assertLoggedOut(next(home, HomeActivity.class));
	}

	@Test
	public void profileLoadsAndSavesAndComesBack() throws Exception {
		login(PHONE);
		HomeActivity home = home();
		home.findViewById(R.id.home_table_more).performClick();
		shown(home).getView().findViewById(R.id.person_userinfo_layout).performClick();
		UserInfoSettingPage page = (UserInfoSettingPage) shown(home);
		// The profile arrives from the server after the page is shown, hence the wait.
		waitUntil("the profile", () -> "小王".equals(page.nickNameEditText.getText().toString()));
		assertTrue(page.maleRb.isChecked());
		assertEquals("021-50000810", page.telEditText.getText().toString());
		assertEquals(PHONE, page.phoneEditText.getText().toString());
		assertEquals("xiaowang@mail.example", page.mailEditText.getText().toString());

		page.nickNameEditText.setText("老王");
		page.femaleRb.setChecked(true);
		page.telEditText.setText("021-66668888");
		page.phoneEditText.setText("13811112222");
		page.mailEditText.setText("laowang@mail.example");
		page.getView().findViewById(R.id.navigation_rightframe).performClick();
		waitUntil("the save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		page.getView().findViewById(R.id.navigation_leftframe).performClick(); // back
		waitUntil("the personal centre", () -> shown(home) instanceof MorePage);
		shown(home).getView().findViewById(R.id.person_userinfo_layout).performClick();
		UserInfoSettingPage again = (UserInfoSettingPage) shown(home);
		// A new page instance, so the values below come from the server, not from the old page's
		// fields.
		assertTrue(again != page);
		waitUntil("the saved profile", () -> "老王".equals(again.nickNameEditText.getText().toString()));
		assertTrue(again.femaleRb.isChecked());
		assertEquals("021-66668888", again.telEditText.getText().toString());
		assertEquals("13811112222", again.phoneEditText.getText().toString());
		assertEquals("laowang@mail.example", again.mailEditText.getText().toString());
	}

	@Test
	public void userBusinessSavesAProfileAndLogsInAsAScreenWould() throws Exception {
		// calls no screen makes, made as a screen would make them, with its callback bound
		UserBusiness users = UserBusiness.getUserBusiness_Quick();
		Reports r = new Reports();
		// Reports records each callback by name; the waits below poll it.
		users.bindUserBusinessCallBack(r);
		// no user in memory (as after a restart); the profile carries its user id
		users.updateUserInfoEx(new UserInfoEx("{\"user_id\":\"810\",\"nick_name\":\"老王\",\"sex\":1,\"home_phone\":\"021-50000810\","
				+ "\"mobile_phone\":\"" + PHONE + "\",\"email\":\"xiaowang@mail.example\"}"));
		waitUntil("the save", () -> r.got.contains("updated"));
		// The server now holds the new nickname, read back the way the app reads a user.
		assertEquals("老王", serverUser().getString("nickname"));

		String phone = "13900000002";
		users.sendLoginSms(phone);
		waitUntil("the SMS code", () -> r.got.contains("sms"));
		users.login(server.lastSmsCode(phone), phone);
		waitUntil("login", () -> r.got.contains("login"));
		// No wait follows: the user's own info must already be reported when this call returns.
		users.getUserInfo_mustLogin(); // right after login: the user's own info
		assertEquals(phone, r.info.getMobilePhone());
	}

	/** What UserBusiness reports to its callback. */
	static class Reports implements UserBusiness.UserBusinessCallBack {
		final List<String> got = new CopyOnWriteArrayList<>(); // filled on the requests' threads
		/**
		 * Volatile because a request thread writes it and the test thread reads it.
		 */
		volatile UserInfoEx info;

		public void getUserInfoSuccess(UserInfoEx u) { info = u; got.add("info"); }
		public void getUserInfoFailed() { got.add("info failed"); }
		public void getMoneySuccess(UserInfo u) { got.add("money"); }
		public void getMoneyFailed() { got.add("money failed"); }
		public void sendLoginSmsSuccess() { got.add("sms"); }
		public void sendLoginSmsFailed() { got.add("sms failed"); }
		public void loginSuccess() { got.add("login"); }
		public void loginFailed() { got.add("login failed"); }
		public void updateUserInfoSuccess() { got.add("updated"); }
		public void updateUserInfoFailed() { got.add("update failed"); }
	}

	@Test
	public void profileTheServerRefusesIsNotShownAsSaved() throws Exception {
		HomeActivity home = home(); // nobody logged in
		home.findViewById(R.id.home_table_more).performClick();
		shown(home).getView().findViewById(R.id.person_userinfo_layout).performClick();
		UserInfoSettingPage page = (UserInfoSettingPage) shown(home);
		page.nickNameEditText.setText("老王");
		page.getView().findViewById(R.id.navigation_rightframe).performClick();
		// With nobody logged in, the server refuses the profile and the app must report the
		// failure.
		waitUntil("the refusal", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A restarted home with nobody logged in: paying asks for a login. */
	private void assertLoggedOut(HomeActivity home) throws Exception {
		assertTrue(shown(home) instanceof MainPage);
		// Every place login is stored must be cleared: the cache entry, UserBusiness's id and
		// user, and the cookie store.
		assertNull(CacheHelper.getAlias(home, "UserId"));
		assertEquals("", UserBusiness.getUserBusiness_Quick().getUserId());
		assertNull(UserBusiness.getmUserInfo_Quick());
		assertNull(MyApp.getCooks());
		// A logged-out home sends the pay button to the login screen.
		home.findViewById(R.id.quick_pay1).performClick();
		next(home, LoginActivity.class);
	}

	/** The user as the server now has it, asked the way the app asks. */
	private JSONObject serverUser() throws Exception {
		// A one-element array lets the anonymous callback hand the body back; waitUntil polls it
		// until it is set.
		final String[] body = new String[1];
		// Goes through the app's own RequestService, so the request uses the app's proxy and trust
		// settings.
		MyApp.getContext().getRequestService().request("https://api.appservice.example/User/GetUserByUserID",
				"{\"user_id\":810}", new RequestService.RequestCallBack() {
					@Override
					public void onResponse(String b) {
						body[0] = b;
					}

					@Override
					public void onError() {
					}
				});
		waitUntil("the user", () -> body[0] != null);
		// The reply keeps the user under "Data"; a failed request leaves the body null and the
		// wait times out.
		return new JSONObject(body[0]).getJSONObject("Data");
	}
}
