/*
 * Builds the personal-centre page. It fetches the user's balance and nickname from the server,
 * shows a cached round avatar, and routes taps on its rows to HomeActivity pages, login, a support
 * call or logout. getUserinfo runs from the constructor and again in every onResume, so the first
 * reply can arrive before any view exists and then only updates the cache. The static personImg
 * lets the static UploadImage callback redraw the avatar after an upload. The page also registers
 * for UserBusiness callbacks, and saveBack pushes a runnable that brings the user back to this
 * page.
 */
package com.dorvimex.yganxi.activities.more;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.main.LoginActivity;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.activities.views.Navigation.ButtonInfo;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.manager.beans.UserInfoEx;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness.UserBusinessCallBack;
import com.dorvimex.yganxi.manager.image.PhotoDialog;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.tools.Utils;
import com.dorvimex.yganxi.views.YGXDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MorePage extends Fragment implements OnClickListener,
		UserBusinessCallBack, PageBaseInterface {
	public static final String TAG = "MOREPAGE";
	View morePage;
	Navigation mNavigation;

	TextView userNameText;
	TextView balanceText;
	/**
	 * This field is static so that UploadImage, which has no instance, can reach the image view of
	 * the most recently created page. It holds null until onCreateView has run.
	 */
	static ImageView personImg;
	private Bitmap bitmap;
	private Bitmap bitmapImage;
	
	boolean flag = false;
	// 左侧导航栏参数
	ButtonInfo leftInfo = new ButtonInfo(new OnClickListener() {
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	}, "", R.drawable.red_back);

	// 右侧导航栏参数
	ButtonInfo rightInfo = new ButtonInfo(new OnClickListener() {
		// The right button, labelled 价目, opens the price page.
		public void onClick(View v) {
			jumpToPricePage();
		}
	}, "价目", -1);

	/**
	 * This request starts before the fragment has any view, which is why onSuccess checks
	 * balanceText for null.
	 */
	public MorePage() {
		getUserinfo();
	}

	private void jumpToPricePage() {
		// If the host is not a HomeActivity, the tap does nothing.
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).jumpToPricePage(false);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		morePage = inflater.inflate(R.layout.personalcenter, null);
		mNavigation = new Navigation();
		mNavigation.init(
				(RelativeLayout) morePage.findViewById(R.id.personalcenter_navigation),
				"个人中心", leftInfo, rightInfo);
		// 设置点击事件
		morePage.findViewById(R.id.person_userinfo_layout).setOnClickListener(
				this);// 点击背景区域
		morePage.findViewById(R.id.person_balance_layout).setOnClickListener(
				this);// 点击余额区域
		morePage.findViewById(R.id.person_coupon_layout).setOnClickListener(
				this);// 点击优惠卷区域
		morePage.findViewById(R.id.person_address_layout).setOnClickListener(
				this);// 点击地址区域
		morePage.findViewById(R.id.person_more_layout).setOnClickListener(this);// 点击更多区域
		morePage.findViewById(R.id.person_cancel_layout).setOnClickListener(
				this);// 点击安全退出区域
		morePage.findViewById(R.id.person_login).setOnClickListener(this);// 登陆
		morePage.findViewById(R.id.person_service_layout).setOnClickListener(
				this);// 点击客服电话

		// The login label also shows the nickname once one is loaded. Its own click listener
		// decides between opening the login screen and opening the user info page.
		userNameText = (TextView) morePage.findViewById(R.id.person_login);
		balanceText = (TextView) morePage.findViewById(R.id.person_balance);
		personImg = (ImageView) morePage.findViewById(R.id.person_change_img);
		
		//获取缓存的头像地址
		String HeadImageUrl = CacheHelper.getAlias(MyApp.getContext(),
				"HeadImage");
		
		//加载头像
	
		if (!TextUtils.isEmpty(HeadImageUrl)){
			// 截取分割后的base64编码
			String imageUrl = HeadImageUrl.split(":")[1];
			// The second colon-separated piece of the cached value is passed to
			// PhotoDialog.uploadHead. The smallHeadImage entry of the returned map is then decoded
			// by base64ToBitmap and made circular by createCircleImage.
			Map<String, String> maps = PhotoDialog.uploadHead(imageUrl);
			if (maps != null) {// 缓存的头像文件已不在或读不出时没有图
			String  smallHeadImage = maps.get("smallHeadImage");
			Bitmap HeadImages = PhotoDialog.createCircleImage(base64ToBitmap(smallHeadImage),100);
			personImg.setImageBitmap(HeadImages);
			}
			}
		
			
	
		// 设置点击事件
		personImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens the photo popup anchored to the host activity.
				PhotoDialog.showPopupWindow(getActivity());
			}
		});
		// The page registers for callbacks each time its view is built, so getUserInfoSuccess and
		// getUserInfoFailed reach it.
		UserBusiness.getUserBusiness_Quick().bindUserBusinessCallBack(this);
		return morePage;
	}

	// 上传方法
	public static void UploadImage(String answer) {
		// Posts the cached UserId together with the given answer as a JSON body to the SavePicture
		// endpoint.
		final HttpUtils http = new HttpUtils();
		// 添加需要传递的参数
		Map<String, Object> map = new HashMap<>();
		String userId = CacheHelper.getAlias(MyApp.getContext(), "UserId");
		map.put("user_id", userId);
		map.put("answer", answer);
		String jsonString = JSON.toJSONString(map);

		RequestParams params = new RequestParams();
		// The request uses the app's shared cookie store, so it carries the same cookies as the
		// app's other requests.
		http.configCookieStore(MyApp.getCooks());

		params.addHeader("Content-Type", "application/json");
		try {
			// If building the entity throws, the trace is printed and the POST is sent without a
			// body.
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.laundry-service.example/User/SavePicture",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						MyApp.toastString("上传失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						System.out.println("======" + jsonString);
						// 服务器没有保存时（如未登录）Result 不是 1000；本机仍显示自己的副本
						MyApp.toastString(Utils.replySucceeded(jsonString) ? "上传成功" : "上传失败");
						// Whatever replySucceeded decides, the avatar is redrawn from the
						// HeadImage cache using the same steps as in onCreateView.
						String HeadImageUrl = CacheHelper.getAlias(MyApp.getContext(),"HeadImage");
						
						
						if (!TextUtils.isEmpty(HeadImageUrl)) {
							// 截取分割后的base64编码
							String imageUrl = HeadImageUrl.split(":")[1];
							Map<String, String> maps = PhotoDialog
									.uploadHead(imageUrl);
							if (maps != null) {
							String smallHeadImage = maps.get("smallHeadImage");
							Bitmap HeadImages = PhotoDialog.createCircleImage(
									base64ToBitmap(smallHeadImage), 100);
							personImg.setImageBitmap(HeadImages);
							}
						}
					}
				});

	}

	// 点击响应事件
	@Override
	public void onClick(View v) {
		// Most branches cast the host activity to HomeActivity before navigating.
		switch (v.getId()) {
		case R.id.person_userinfo_layout:// 点击灰背景区域
			((HomeActivity) getActivity()).jumpToUserInfo(false);
			break;
		case R.id.person_login:// 登陆：未登录时去登录，已登录时同点击灰背景区域
			// The user counts as logged in when the UserId alias is non-null and non-empty. In
			// that case the tap behaves like a tap on the user info area.
			if (CacheHelper.getAlias(MyApp.getContext(), "UserId") != null
					&& !CacheHelper.getAlias(MyApp.getContext(), "UserId").equals("")) {
				((HomeActivity) getActivity()).jumpToUserInfo(false);
			} else {
				LoginActivity.Login(getActivity());
			}
			break;
		case R.id.person_balance_layout:// 点击余额区域
			((HomeActivity) getActivity()).jumpToRechargePage(false);
			break;
		case R.id.person_coupon_layout:// 点击优惠卷区域
			((HomeActivity) getActivity()).changeToMyCoupon(false);
			break;
		case R.id.person_address_layout:// 点击地址区域
			((HomeActivity) getActivity()).jumpToAddressManagerPage(false);
			break;
		case R.id.person_service_layout:// 点击客服电话区域
			callPhone();
			break;
		case R.id.person_more_layout:// 更多区域
			((HomeActivity) getActivity()).changeToMoreSetting(false);
			break;
		case R.id.person_cancel_layout:// 安全退出区域
			// The first listener runs on confirm and the second on cancel, and both dismiss the
			// dialog.
			final YGXDialog dialog = new YGXDialog(getActivity());
			dialog.show("您确定要退出吗？", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// After UserBusiness.logout, six cached aliases are removed. Later reads of
					// UserId and HeadImage then find nothing, so the login row offers login again
					// and no cached avatar is loaded.
					UserBusiness.getUserBusiness_Quick().logout();
					CacheHelper.delAlias(getActivity(), "UserId");
					CacheHelper.delAlias(getActivity(), "HeadImage");
					CacheHelper.delAlias(getActivity(), "domain");
					CacheHelper.delAlias(getActivity(), "expiry");
					CacheHelper.delAlias(getActivity(), "value0");
					CacheHelper.delAlias(getActivity(), "value1");
					dialog.dismiss();
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	// 打电话
	private void callPhone() {
		// Same confirm and cancel pattern as logout. Only the confirm button dials the support
		// number through Utils.callPhone.
		final YGXDialog dialog = new YGXDialog(getActivity());
		dialog.show("您确定要拨打客服电话吗？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callPhone(getActivity(), "400-000-0000");
				dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void addBack() {
		// The pushed runnable runs later from AppBusiness. It sets
		// UserBusiness.isNeedSelectAddress and then returns to this page.
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
			@Override
			public void run() {
				UserBusiness.isNeedSelectAddress = true;
				// If a HomeActivity is running, the page is switched in place on that activity's
				// UI thread. Otherwise HomeActivity is opened through JumpTopage with the key
				// "psrson".
				if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
					final HomeActivity home = ((HomeActivity) AppBusiness
							.getAppBusiness_Quick().getRunningActivity());
					home.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							home.changeToMore(true);
						}
					});

				} else {
					HomeActivity.JumpTopage(AppBusiness
							.getAppBusiness_Quick().getRunningActivity(),
							"psrson", true);
				}
			}
		});
	}

	public void getUserinfo() {
		final HttpUtils http = new HttpUtils();
		// A JSONException from put is only printed, and the request is still sent.
		JSONObject jo = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jo.put("user_id",
					CacheHelper.getAlias(MyApp.getContext(), "UserId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
		}
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.laundry-service.example/User/GetUserByUserID", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyApp.toastString("信息加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;

						JSONObject jo;
						try {
							jo = new JSONObject(jsonString);
							// The reply is expected in the form
							// {"Data":{"usermoney":..,"nickname":..}}. A missing key throws a
							// JSONException, which is caught, so neither the cache nor the views
							// change.
							JSONObject data = jo.getJSONObject("Data");
							String usermoney = data.getString("usermoney");
							String nickname = data.getString("nickname");

							// 保存余额
							CacheHelper.setAlias(MyApp.getContext(),
									"BalanceMoney", usermoney);
							if (balanceText == null) {
								return;// 页面还没有视图：显示后 onResume 会再取一次
							}
							// 设置余额
							balanceText.setText("￥" + usermoney);

							// An empty nickname leaves the label's current text in place.
							if (!TextUtils.isEmpty(nickname)) {
								userNameText.setText(nickname);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	// 登录后回到个人中心时重新获取用户信息
	@Override
	public void onResume() {
		super.onResume();
		getUserinfo();
	}

	@Override
	public void saveBack() {
		// Delegates to addBack, which pushes the runnable that later returns to this page.
		addBack();
	}

	/**
	 * These UserBusinessCallBack methods are empty. This page reacts only to the getUserInfo
	 * results.
	 */
	@Override
	public void updateUserInfoSuccess() {

	}

	@Override
	public void updateUserInfoFailed() {

	}

	@Override
	public void sendLoginSmsSuccess() {

	}

	@Override
	public void sendLoginSmsFailed() {

	}

	@Override
	public void loginSuccess() {

	}

	@Override
	public void loginFailed() {

	}

	@Override
	public void getUserInfoSuccess(final UserInfoEx mUserInfoEx) {
		AppBusiness.hideLoding(true);
		// The loading indicator is hidden first, and then the view changes are posted to the UI
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 设置用户头像
				if (mUserInfoEx.getSex() == 0) {
					personImg.setImageResource(R.drawable.login_ico);
				} else if (mUserInfoEx.getSex() == 1) {
					personImg.setImageResource(R.drawable.male);
				} else {
					personImg.setImageResource(R.drawable.female);
				}

				// 设置用户名
				String nickName = mUserInfoEx.getNickName();
				if (null != nickName && !nickName.equals("")) {
					userNameText.setText(nickName);
				}

				// 设置余额
				if (mUserInfoEx.getUserMoney() != null) {
					// Here the amount is followed by ￥, so a value of 12.5 shows as "12.5￥".
					// getUserinfo instead puts ￥ first.
					balanceText.setText(mUserInfoEx.getUserMoney().toString()
							+ "￥");
				}

			}
		});
	}

	@Override
	public void getUserInfoFailed() {
		// On failure only the loading indicator is hidden, and the views keep their previous
		// values.
		AppBusiness.hideLoding(true);
	}

	@Override
	public void getMoneySuccess(UserInfo mUserInfo) {
	}

	@Override
	public void getMoneyFailed() {

	}

	/**
	 * 按一半尺寸从磁盘路径加载图片，文件不存在时返回null
	 */
	private static Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// An inSampleSize of 2 halves each side, so an 800x600 file decodes to 400x300. Any
			// exception is swallowed and null is returned.
			options.inSampleSize = 2;
			if (file.exists())
				bitmap = BitmapFactory.decodeFile(pathString, options);
		} catch (Exception e) {
		}
		return bitmap;
	}
	 
	// base64转化为bitmap
		public static Bitmap base64ToBitmap(String base64Data) {
			// Invalid base64 makes Base64.decode throw IllegalArgumentException. decodeByteArray
			// returns null when the bytes are not a decodable image, and that null is handed on to
			// the caller.
			byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}

}
