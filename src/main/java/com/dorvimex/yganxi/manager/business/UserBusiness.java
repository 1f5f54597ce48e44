/*
 * Keeps the signed-in user's session in memory and exchanges JSON with a remote service for login,
 * profile, addresses, balance and top-up orders. Most request methods build a JSONObject body,
 * send it through the app's RequestService, wrap the reply in BusinessManager.ResultInfo, and on
 * the success code update cached fields and notify the bound callback; getCookie uses xUtils
 * HttpUtils directly so it can read the client's cookies. Login fills mUserInfo and mUserInfoEx,
 * and the address and balance requests read them, so login must come first. sendLoginSms stores
 * the phone that getCookie later sends, so the SMS step has to succeed first. logout resets the
 * memory state, the persisted keys and the shared cookie store.
 */
package com.dorvimex.yganxi.manager.business;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.manager.BusinessManager;
import com.dorvimex.yganxi.manager.beans.AddressInfo;
import com.dorvimex.yganxi.manager.beans.UserInfo;
import com.dorvimex.yganxi.manager.beans.UserInfoEx;
import com.dorvimex.yganxi.net.InterfaceList;
import com.dorvimex.yganxi.net.RequestService;
import com.dorvimex.yganxi.net.cookie.MyCookieStore;
import com.dorvimex.yganxi.tools.CacheHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模块 获取：用户信息 用户余额 地址 确认地址 充值配置 存入用户数据本地缓存，地址数据全部代码获取
 */
public class UserBusiness {
	
	/**
	 * Keys for AppBusiness.saveInSharedPreferences: the user id and the raw user JSON. getUserId
	 * reads the first back, and logout writes empty strings to both.
	 */
	public static final String userid_key = "userid_key";
	public static final String user_key = "user_key";
	
	/**
	 * Set from the login reply's Data.userid and sent as user_id by getUserMoney. Until a login
	 * sets it, it holds this placeholder text.
	 */
	public static String userid = "用户未登录";
	
	/**
	 * Phone number from the last sendLoginSms that the server accepted. getCookie sends it as
	 * user_name. It is static, so all instances share it, and logout resets it.
	 */
	static String lastLoginPhone = "";
	/**
	 * Static, so every instance shares one extended profile. It is replaced by login, getUserInfo
	 * and a successful updateUserInfoEx.
	 */
	static UserInfoEx mUserInfoEx;
	/**
	 * Basic profile set by login. While it is null, getAddressInfos and getUserMoney send nothing
	 * and fire no callback.
	 */
	UserInfo mUserInfo;
	AddressBusinessCallBack mAddressBusinessCallBack;

	/**
	 * Id of the latest top-up order created by rechage. isRechargeSuccess compares it with
	 * lastSuccessRechageId.
	 */
	String rechage_id;//新订单
	
	String rechage_money;
	
	/**
	 * Copied from rechage_id when rechageSuccess is called.
	 */
	String lastSuccessRechageId;//成功的订单
	
	/**
	 * Static, so the listener bound on any instance receives results from all of them.
	 */
	static UserBusinessCallBack mUserBusinessCallBack;
	/**
	 * Address cache. getAddressInfos replaces it wholesale, saveAddress searches it to choose
	 * update or insert, and isHaveAddress checks it.
	 */
	ArrayList<AddressInfo> mAddressInfos = new ArrayList<AddressInfo>();
	public UserInfoEx getmUserInfoEx() {
		return mUserInfoEx;
	}

	/**
	 * The field is static, so this setter changes the profile every instance sees.
	 */
	public void setmUserInfoEx(UserInfoEx mUserInfoEx) {
		this.mUserInfoEx = mUserInfoEx;
	}

	/**
	 * Address being edited. A successful insert or update sets it to null, so the next
	 * getEditAddress starts fresh.
	 */
	AddressInfo editAddressInfo;
	AddressInfo defAddressInfo;
	AddressInfo selectedAddressInfo;// 用于选中的地址

	RechageCallBack mRechageCallBack;

	/**
	 * Each bind replaces the previous listener, so only one listener per kind is notified.
	 */
	public void bindRechageCallBack(RechageCallBack mRechageCallBack) {
		this.mRechageCallBack = mRechageCallBack;
	}

	public void bindUserBusinessCallBack(
			UserBusinessCallBack mUserBusinessCallBack) {
		// Writes the static listener, so the last binding on any instance wins.
		this.mUserBusinessCallBack = mUserBusinessCallBack;
	}

	public void bindAddressBusinessCallBack(
			AddressBusinessCallBack mAddressBusinessCallBack) {
		this.mAddressBusinessCallBack = mAddressBusinessCallBack;
	}

	/** 获取用户信息（必须登录） 从本地获取 */
	public void getUserInfo_mustLogin() {// 自己登录后可以获取用户详细信息
		// No network request is made. The result comes only from the cached fields, and nothing
		// happens when no listener is bound.
		if (mUserBusinessCallBack != null) {
			if (mUserInfo == null)
				mUserBusinessCallBack.getUserInfoFailed();
			else
				mUserBusinessCallBack.getUserInfoSuccess(mUserInfoEx);
		}
	}

	/** 修改用户信息（必须登录） 提交到服务器 */
	public void updateUserInfoEx(final UserInfoEx userInfoEx) {
		
		// When no listener is bound, no request is sent at all, because its result could not be
		// reported.
		if (mUserBusinessCallBack != null) {
			
			// Sends the whole editable profile, not just the fields that changed.
			JSONObject jo = new JSONObject();
			System.out.println(userInfoEx.getUserId());
			try {
				jo.put("user_id", userInfoEx.getUserId());
				jo.put("nick_name",userInfoEx.getNickName());
				jo.put("sex",userInfoEx.getSex());
				jo.put("home_phone",userInfoEx.getHomePhone());
				jo.put("mobile_phone",userInfoEx.getMobilePhone());
				jo.put("email",userInfoEx.getEmail());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MyApp.getContext()
					.getRequestService()
					.request("https://api.appservice.example/User/UpdateUserByUsrID", jo.toString(),
							new RequestService.RequestCallBack() {
								@Override
								public void onResponse(String body) {
									BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(
											body);
									if (mResultInfo.resultCode
											.equals(BusinessManager.RESULTCODESUCCESS)) {
										// Only a success reply makes the passed object the cached
										// profile, so a failed update keeps the old one.
										mUserInfoEx = userInfoEx;
										if (mUserBusinessCallBack != null)
											mUserBusinessCallBack
													.updateUserInfoSuccess();

									} else {
										if (mUserBusinessCallBack != null)
											mUserBusinessCallBack
													.updateUserInfoFailed();
									}
								}

								@Override
								public void onError() {
									if (mUserBusinessCallBack != null)
										mUserBusinessCallBack
												.updateUserInfoFailed();
								

								}
							});
		}
	}

	public void getUserInfoEx() {
		if (mUserBusinessCallBack == null)
			return;
	}

	/** 获取用户信息（快速获取 仅仅在有数据的时候才有返回） */
	public static Object getmUserInfo_Quick() {
		// Goes through the app-wide BusinessManager's instance and returns its mUserInfo. The
		// value is null before login, and callers must cast it.
		return MyApp.getContext().getBusinessManager().getUserBusiness().mUserInfo;
	}
	/** 快速获取用户模块 */
	public static UserBusiness getUserBusiness_Quick() {
		return MyApp.getContext().getBusinessManager().getUserBusiness();
	}
	/**
	 * 通过指定key 获取用户信息
	 * @param userId
	 */

	public void getUserInfo(final String userId){
		// Fetches the profile for the given id and overwrites the cached extended profile from the
		// reply's data. mUserInfo is not touched.
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyApp.getContext()
		.getRequestService()
		.request("https://api.appservice.example/User/GetUserByUserID", jo.toString(),
				new RequestService.RequestCallBack() {
					@Override
					public void onResponse(String body) {
						BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(
								body);
						if (mResultInfo.resultCode
								.equals(BusinessManager.RESULTCODESUCCESS)) {
							mUserInfoEx = new UserInfoEx(mResultInfo.data);
							if (mUserBusinessCallBack != null)
								mUserBusinessCallBack
										.getUserInfoSuccess(mUserInfoEx);
						} else {
							if (mUserBusinessCallBack != null)
								mUserBusinessCallBack.getUserInfoFailed();
						}
					}

					@Override
					public void onError() {
						if (mUserBusinessCallBack != null)
							mUserBusinessCallBack
									.getUserInfoFailed();
						
					}
				});
	}

	/**
	 * 发送登录或注册验证短信
	 * 
	 * @return 始终返回 true
	 */
	public boolean sendLoginSms(final String phone) {
	
		// The request carries the phone and a fixed type of 1.
		JSONObject jo = new JSONObject();
		try {
			jo.put("mobile_phone", phone);
			jo.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyApp.getContext().getRequestService()
				.request("https://api.appservice.example/VerifyCode/SendSMS", jo.toString(),
						new RequestService.RequestCallBack() {
							@Override
							public void onResponse(String body) {
								BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(
										body);
								if (BusinessManager.RESULTCODESUCCESS.equals(mResultInfo.resultCode)) {
									// The phone is remembered only when the server accepts the
									// request, for getCookie to use afterwards.
									lastLoginPhone = phone;
									if (mUserBusinessCallBack != null)
										mUserBusinessCallBack
												.sendLoginSmsSuccess();
								} else {
									if (mUserBusinessCallBack != null)
										mUserBusinessCallBack
												.sendLoginSmsFailed();
								}
							}
							@Override
							public void onError() {
								if (mUserBusinessCallBack != null)
									mUserBusinessCallBack
											.sendLoginSmsFailed();
							
							}
						

						});
		// Returns before any reply arrives, so true says nothing about delivery. The outcome
		// arrives later through sendLoginSmsSuccess or sendLoginSmsFailed.
		return true;
	}
	
	//模拟登陆获得cookie
	public void getCookie(final String smsStr,final Activity context){
		// Logs in with lastLoginPhone and the SMS code through its own HttpUtils, so the client's
		// cookie store can be read after a success.
		JSONObject jo=new JSONObject();
		try {
			jo.put("user_name", lastLoginPhone);
			jo.put("check_code", smsStr);
		} catch(JSONException e){
			e.printStackTrace();
		}
		// A new HttpUtils on each call. Its underlying client is the one whose cookies are
		// captured below.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// 添加json类型参数
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString()));
		} catch (UnsupportedEncodingException e) {
		}
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.appservice.example/User/LoginAndRedirect", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (mUserBusinessCallBack != null)
							mUserBusinessCallBack.loginFailed();
						MyApp.toastString("登录失败");
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String body = responseInfo.result;
						BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(body);
						// Any non-success code stops here, so the cookie store and the cached user
						// keep their previous values. The server's message is shown instead.
						if (!BusinessManager.RESULTCODESUCCESS.equals(resultInfo.resultCode)) {
							if (mUserBusinessCallBack != null)
								mUserBusinessCallBack.loginFailed();
							MyApp.toastString(resultInfo.message);
							return;
						}
						//获取cookie
						DefaultHttpClient dh= (DefaultHttpClient) http.getHttpClient();
						MyCookieStore.cookieStore=dh.getCookieStore();

						//把cookie存到本地缓存
						CookieStore cs=dh.getCookieStore();
						List<Cookie> cookies = cs.getCookies();
						 try {
			                 // If Data.userid cannot be read, userid keeps its previous value, and
			                 // that value is what gets cached next.
			                 userid = new JSONObject(body).getJSONObject("Data").getString("userid");
						 } catch (JSONException e) {
							 e.printStackTrace();
						 }
						CacheHelper.setAlias(MyApp.getContext(), "UserId", userid);
						CacheHelper.setAlias(MyApp.getContext(),"UserId",userid );
						// 登录成功：其他业务读取的用户信息也在这里写入
						try {
							// Data stays a raw string, so UserInfo and UserInfoEx can each parse
							// it and the same text can be persisted under user_key.
							String data = new JSONObject(body).getString("Data");
							mUserInfo = new UserInfo(data);
							mUserInfoEx = new UserInfoEx(data);
							AppBusiness.saveInSharedPreferences(userid_key, userid);
							AppBusiness.saveInSharedPreferences(user_key, data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The code and the phone are cached alongside the user id.
						CacheHelper.setAlias(MyApp.getContext(), "check_code",smsStr );
						CacheHelper.setAlias(MyApp.getContext(),"user_name",lastLoginPhone);
						// Only part of the cookie list is cached: the first cookie's value,
						// domain, path and expiry, and the second cookie's value. Any others are
						// dropped. With two cookies, for example, the first fills value0, domain,
						// path and expiry, and the second fills value1.
						if (cookies.size() > 0) {
							CacheHelper.setAlias(MyApp.getContext(), "value0",cookies.get(0).getValue().toString());
							CacheHelper.setAlias(MyApp.getContext(), "domain",cookies.get(0).getDomain().toString());
							CacheHelper.setAlias(MyApp.getContext(), "path",cookies.get(0).getPath().toString());
							// A cookie without an expiry date gives null here, which
							// String.valueOf stores as the text "null".
							CacheHelper.setAlias(MyApp.getContext(), "expiry",String.valueOf(cookies.get(0).getExpiryDate()));
						}
						if (cookies.size() > 1)
							CacheHelper.setAlias(MyApp.getContext(), "value1"	,cookies.get(1).getValue().toString());
						// The passed activity is finished only on this success path.
						AppBusiness.hideLoding(false);
						MyApp.toastString("登录成功");
						context.finish();
					}
				});
}
	
	/**
	 * 登陆
	 * @param smsStr
	 * @param phone
	 */
	public void login(final String smsStr,final String phone) {
		// Same login endpoint as getCookie, but through RequestService, so no cookies are captured
		// here.
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_name", phone);
			jo.put("check_code", smsStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyApp.getContext()
		.getRequestService()
		.request("https://api.appservice.example/User/LoginAndRedirect", jo.toString(),
				new RequestService.RequestCallBack() {
					@Override
					public void onResponse(String body) {
						//获得UserId
						try {
							// userid and the cached aliases are written before the result code is
							// checked, so any reply that carries Data.userid updates them.
							userid = new JSONObject(body).getJSONObject("Data").getString("userid");
							CacheHelper.setAlias(MyApp.getContext(), "UserId", userid);
							CacheHelper.setAlias(MyApp.getContext(), "check_code",smsStr );
							CacheHelper.setAlias(MyApp.getContext(), "user_name",phone.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(
								body);
						if (BusinessManager.RESULTCODESUCCESS.equals(resultInfo.resultCode)) {
							// The persisted id comes from the parsed UserInfo, not from the userid
							// field set above.
							mUserInfo = new UserInfo(resultInfo.data);
							mUserInfoEx = new UserInfoEx(resultInfo.data);
							AppBusiness.saveInSharedPreferences(userid_key,
									mUserInfo.getUserId());
							AppBusiness.saveInSharedPreferences(user_key,
									resultInfo.data);

							if (mUserBusinessCallBack != null)
								mUserBusinessCallBack.loginSuccess();
						} else {
							mUserBusinessCallBack.loginFailed();

							MyApp.toastString(resultInfo.message);
						}
					}
					@Override
					public void onError() {
						if (mUserBusinessCallBack != null)
							mUserBusinessCallBack.loginFailed();
						
					}
				});
	}
	
	/** 查询获得选中地址 */
	public AddressInfo getSelectedAddress() {
		return selectedAddressInfo;
	}

	/** 点击查看选择的地址 */
	public void setSelectedAddress(AddressInfo selAddress) {
		this.selectedAddressInfo = selAddress;
	}

	/** 获取一个默认地址 */
	public void getDefAddress() {
		// Reloads the whole address list. The default address arrives later through
		// getDefAddressSuccess.
		getAddressInfos(true);
	}

	/** 获取一个可编辑的地址 */
	public AddressInfo getEditAddress() {
		// Creates a new AddressInfo on demand, so callers never get null.
		if (editAddressInfo == null)
			editAddressInfo = new AddressInfo("");
		return editAddressInfo;
	}

	/** 点击载入地址编辑 */
	public void setEditAddress(AddressInfo editAddress) {
		editAddressInfo = editAddress;
	}

	/** 保存编辑的地址（已存在则更新，否则新增） */
	public void saveAddress() {
		// Sends an update when the edited address's id matches a cached address, and an insert
		// when the id is null or not cached. For example, with cached ids A and B, editing B sends
		// an update and a new address with a null id is inserted. With an empty cache, every save
		// is an insert.
		boolean isNeedAdd = true;
		if (editAddressInfo.getAddressId() != null) {
			for (AddressInfo address : mAddressInfos) {
				if (address.getAddressId().equals(editAddressInfo.getAddressId())) {
					updateAddress();
					isNeedAdd = false;
				}
			}
		}
		if (isNeedAdd)
			addAddress();
	}

	/**
	 * Needs a logged-in user, because mUserInfo and editAddressInfo are dereferenced to build the
	 * body.
	 */
	private void updateAddress() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", this.mUserInfo.getUserId());
			jo.put("mobile", this.editAddressInfo.getMobile());
			jo.put("name", this.editAddressInfo.getConsignee());
			jo.put("address", this.editAddressInfo.getAddress());
			// The address_id field is what separates this body from the insert body built in
			// addAddress.
			jo.put("address_id", this.editAddressInfo.getAddressId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyApp.getContext()
				.getRequestService()
				.request("https://api.appservice.example/UserAddress/UpdateUserAddress", jo.toString(),
						new RequestService.RequestCallBack() {
							@Override
							public void onResponse(String body) {
								BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(
										body);
								if (mResultInfo.resultCode
										.equals(BusinessManager.RESULTCODESUCCESS)) {
									// 保存成功了，可以返回继续外部操作
									if (mAddressBusinessCallBack != null) {
										mAddressBusinessCallBack
												.saveAddressSuccess();
									}
									editAddressInfo = null;
								} else {
									// 保存失败了
									mAddressBusinessCallBack.saveAddressFailed();
								}
							}

							@Override
							public void onError() {
								if (mAddressBusinessCallBack != null)
									mAddressBusinessCallBack
											.saveAddressFailed();
							}
						});
	}

	/**
	 * Inserts the edited address with no address_id, so the server assigns the id.
	 */
	private void addAddress() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", this.mUserInfo.getUserId());
			jo.put("mobile", this.editAddressInfo.getMobile());
			jo.put("name", this.editAddressInfo.getConsignee());
			jo.put("address", this.editAddressInfo.getAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyApp.getContext()
				.getRequestService()
				.request("https://api.appservice.example/UserAddress/InsertUserAddress", jo.toString(),
						new RequestService.RequestCallBack() {
							@Override
							public void onResponse(String body) {
								BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(
										body);
								if (mResultInfo.resultCode
										.equals(BusinessManager.RESULTCODESUCCESS)) {
									if (mAddressBusinessCallBack != null) {
										mAddressBusinessCallBack
												.saveAddressSuccess();
									}
									editAddressInfo = null;
								} else if (mAddressBusinessCallBack != null)
									mAddressBusinessCallBack.saveAddressFailed();

							}

							@Override
							public void onError() {
								if (mAddressBusinessCallBack != null)
									mAddressBusinessCallBack
											.saveAddressFailed();
							}
						});
	}

	/**
	 * The position is passed unchanged to deleteAddressSuccess so the listener can remove that
	 * row. The cached list is not changed here, so a reload is needed to resync it. user_id comes
	 * from the persisted id.
	 */
	public void deleteAddress(AddressInfo address, final int position) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", getUserBusiness_Quick().getUserId());
			jo.put("address_id", address.getAddressId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyApp.getContext()
				.getRequestService()
				.request("https://api.appservice.example/UserAddress/DeleteUserAddress", jo.toString(),
						new RequestService.RequestCallBack() {
							@Override
							public void onResponse(String body) {
								BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(
										body);
								if (mResultInfo.resultCode
										.equals(BusinessManager.RESULTCODESUCCESS)) {
									// 删除成功了，可以返回继续外部操作
									if (mAddressBusinessCallBack != null) {
										mAddressBusinessCallBack
												.deleteAddressSuccess(position);
									}

								} else if (mAddressBusinessCallBack != null)
									mAddressBusinessCallBack.deleteAddressError();
							}

							@Override
							public void onError() {
							mAddressBusinessCallBack.deleteAddressError();
							}
						});
	}

	/**
	 * Reports its result through saveAddressSuccess and saveAddressFailed. The default flags in
	 * the cache stay stale until the next load.
	 */
	public void setDefAddress(AddressInfo address) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", getUserBusiness_Quick().getUserId());
			jo.put("address_id", address.getAddressId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyApp.getContext()
				.getRequestService()
				.request("https://api.appservice.example/UserAddress/SetAddressForDefult", jo.toString(),
						new RequestService.RequestCallBack() {
							@Override
							public void onResponse(String body) {
								BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(
										body);
								if (mResultInfo.resultCode
										.equals(BusinessManager.RESULTCODESUCCESS)) {
									if (mAddressBusinessCallBack != null) {
										mAddressBusinessCallBack
												.saveAddressSuccess();
									}

								} else if (mAddressBusinessCallBack != null)
									mAddressBusinessCallBack.saveAddressFailed();
							}

							@Override
							public void onError() {
								mAddressBusinessCallBack.saveAddressFailed();
							}
						});
	}

	public void getAddressInfos() {
		getAddressInfos(false);
	}

	/**
	 * Private worker for getAddressInfos and getDefAddress. isNeedDef makes it also report
	 * addresses flagged as default.
	 */
	private void getAddressInfos(final boolean isNeedDef) {
		// 获取地址信息 (必须登录)
		if (this.mUserInfo != null) {

			JSONObject jo = new JSONObject();
			try {
				jo.put("user_id", this.mUserInfo.getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MyApp.getContext()
					.getRequestService()
					.request("https://api.appservice.example/UserAddress/GetUserAddressInfo",
							jo.toString(), new RequestService.RequestCallBack() {
								@Override
								public void onResponse(String body) {
									BusinessManager.ResultInfo mResultInfo = new BusinessManager.ResultInfo(
											body);
									if (mResultInfo.resultCode
											.equals(BusinessManager.RESULTCODESUCCESS)) {
										// A fresh list replaces the cache. Entries are added from
										// last to first, so the server's [a, b, c] becomes [c, b,
										// a]. If parsing fails partway, the entries read so far
										// are kept.
										mAddressInfos = new ArrayList<AddressInfo>();
										try {
											JSONArray ja = new JSONArray(
													mResultInfo.data);
											for (int i = ja.length() - 1; i >= 0; i--) {
												mAddressInfos
														.add(new AddressInfo(ja
																.getString(i)));
											}
											
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (mAddressBusinessCallBack != null) {
											// The listener receives a copy, so changing it does
											// not alter the cache.
											mAddressBusinessCallBack
													.getAddressInfoSuccess(new ArrayList<AddressInfo>(
															mAddressInfos));
										}

										// getDefAddressSuccess fires once for each address flagged
										// as default. If none is flagged, it does not fire at all.
										if (isNeedDef
												&& mAddressBusinessCallBack != null)
											for (AddressInfo address : mAddressInfos) {
												if (address.isDef()) {
													mAddressBusinessCallBack
															.getDefAddressSuccess(address);
												}
											}

									} else {
										// 获取失败了
										if (mAddressBusinessCallBack != null)
											mAddressBusinessCallBack
													.getAddressInfoError();
									}
								}

								@Override
								public void onError() {
									if (mAddressBusinessCallBack != null)
										mAddressBusinessCallBack
												.getAddressInfoError();
								}
							});

		}
	}

	/**
	 * Address results, delivered from the request callbacks above.
	 */
	public interface AddressBusinessCallBack {
		public void getAddressInfoSuccess(ArrayList<AddressInfo> mAddressInfos);

		public void getDefAddressSuccess(AddressInfo address);

		public void getAddressInfoError();

		public void saveAddressSuccess();

		public void saveAddressFailed();

		public void deleteAddressSuccess(int position);

		public void deleteAddressError();
	}

	/**
	 * User, SMS, login, profile and balance results. It is held in a static field, so it is shared
	 * by all instances.
	 */
	public interface UserBusinessCallBack {
		public void getUserInfoSuccess(UserInfoEx userInfo);

		public void getUserInfoFailed();

		public void getMoneySuccess(UserInfo userInfo);

		public void getMoneyFailed();

		public void sendLoginSmsSuccess();

		public void sendLoginSmsFailed();

		public void loginSuccess();

		public void loginFailed();

		public void updateUserInfoSuccess();

		public void updateUserInfoFailed();
	}

	/**
	 * Receives the new top-up order id, or a failure when the request or the server fails.
	 */
	public interface RechageCallBack {
		public void rechageSuccess(String lastRechargeId);

		public void rechageFailed();
	}

	/**
	 * Returns the persisted id, which logout empties. This can differ from the static userid
	 * field.
	 */
	public String getUserId() {
		// 从本地获取 userid
		return AppBusiness.loadInSharedPreferences(userid_key);
	}

	/**
	 * False before the first successful address load and after logout.
	 */
	public boolean isHaveAddress() {
		return mAddressInfos != null && mAddressInfos.size() != 0;
	}

	public String getUserName_exist() {
		return mUserInfo == null ? "" : mUserInfo.getUserName();
	}

	/**
	 * Returns an empty string unless both profiles are loaded.
	 */
	public String getNickName_exist() {
		return mUserInfo == null || mUserInfoEx == null ? "" : mUserInfoEx.getNickName();
	}

	public String getUserBalance_exist() {
		return mUserInfo == null ? "" :
		
		mUserInfo.getUserMoneyStr();
	}

	/**
	 * Runs only after login and sends the static userid. It reads just user_money from the reply,
	 * and updates the cached balance only when a listener is bound.
	 */
	public void getUserMoney() {
		if (this.mUserInfo != null) {

			JSONObject jo = new JSONObject();
			try {
				jo.put("user_id",userid);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MyApp.getContext()
					.getRequestService()
					.request("https://api.appservice.example/User/GetUserByUserID",
							jo.toString(), new RequestService.RequestCallBack() {
								@Override
								public void onResponse(String body) {
								BusinessManager.ResultInfo	resultInfo=new  BusinessManager.ResultInfo(body);
									if (resultInfo.resultCode
											.equals(BusinessManager.RESULTCODESUCCESS)) {
										if (mUserBusinessCallBack != null) {
											// Data {"user_money": 12.5} gives 12.5. A reply
											// without the key gives the default 0.0.
											double money = 0;
											try {
												money = new JSONObject(
														resultInfo.data)
														.optDouble("user_money",
																0.0D);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											mUserInfo.setUserMoney(money);
											 mUserBusinessCallBack
													.getMoneySuccess(mUserInfo);
										}
									} else {
										// 获取失败了
										if (mUserBusinessCallBack != null)
											mUserBusinessCallBack
													.getMoneyFailed();
									}

								}

								@Override
								public void onError() {
									if (mUserBusinessCallBack != null)
										mUserBusinessCallBack
												.getMoneyFailed();
								}
							});

		}
	}

	/**
	 * Creates a top-up order from the amount string and the persisted user id. A success stores
	 * the amount and the returned order id for the recharge-status methods.
	 */
	public void rechage(final String money) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("amount",money);
			jo.put("user_id",getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyApp.getContext()
				.getRequestService()
				.request(InterfaceList.INTERFACE_INSERTUSERACCOUNT, jo.toString(),
						new RequestService.RequestCallBack() {
							@Override
							public void onResponse(String body) {
								BusinessManager.ResultInfo resultInfo = new BusinessManager.ResultInfo(
										body);
								if (resultInfo.resultCode
										.equals(BusinessManager.RESULTCODESUCCESS)) {
									// 充值成功了，返回充值id
									try {
										JSONObject jo = new JSONObject(
												resultInfo.data);
										// 保存充值单子
										rechage_money=money;
										// The amount is already stored above this line. If "id" is
										// missing, the JSONException skips the rest, so rechage_id
										// keeps its previous value.
										rechage_id = jo.getString("id");
										// 返回充值id
										if (mRechageCallBack != null)
											mRechageCallBack.rechageSuccess(jo
													.getString("id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// 充值请求失败
									if (mRechageCallBack != null)
										mRechageCallBack.rechageFailed();
								}

							}

							@Override
							public void onError() {
								// 连接服务器失败
								if (mRechageCallBack != null)
									mRechageCallBack.rechageFailed();
							}
						});
	}

	/**
	 * Marks the current order as paid. For example, after order X is marked, isRechargeSuccess is
	 * true; once rechage creates order Y, it is false until rechageSuccess runs again.
	 */
	public void rechageSuccess() {
		lastSuccessRechageId=rechage_id;
	}

	public boolean isRechargeSuccess() {
		return rechage_id != null && rechage_id.equals(lastSuccessRechageId);
	}

	/**
	 * Amount of the latest created order, or null before any order exists.
	 */
	public CharSequence getRechargeText() {
		return rechage_money;
	}

	/**
	 * Clears the in-memory session, the persisted user keys, the cached UserId alias and the
	 * shared cookie store. It then clears AppBusiness's background runnables and restarts the home
	 * activity.
	 */
	public void logout() {
		mAddressInfos = new ArrayList<AddressInfo>();
		editAddressInfo = null;
		defAddressInfo = null;
		selectedAddressInfo = null;
		mUserInfo = null;
		mUserInfoEx=null;
		
		lastLoginPhone = "";
		
		AppBusiness.saveInSharedPreferences(userid_key, "");
		AppBusiness.saveInSharedPreferences(user_key, "");
		CacheHelper.delAlias(MyApp.getContext(), "UserId");
		MyCookieStore.cookieStore = null;
	
		AppBusiness.getAppBusiness_Quick().cleanBackRunnable();
		HomeActivity.reStart();
	}
    /**
     * Static id captured at login, or the placeholder text before any login.
     */
    public static String getUserid(){
    	return userid;
    }
    public static String headURL="";
    public static String getHeadURl(){
    	return headURL;
    }

	public static boolean isNeedSelectAddress=true;
}
