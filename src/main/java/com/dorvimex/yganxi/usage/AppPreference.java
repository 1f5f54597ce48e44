/*
 * Stores and reads app data through three SharedPreferences stores from SharedPreferenceGenerator.
 * One store holds the logged-in user, a default store holds the recorded version code and a
 * service product count, and a third holds city list strings with their date versions. Every save
 * method writes through an Editor and returns the boolean from commit(). Every getter falls back
 * to "" or 0 when a key is absent. saveUser and getUser must use the same key names, because the
 * user is stored as one string per field and rebuilt field by field; logout empties the user
 * store.
 */
package com.dorvimex.yganxi.usage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvimex.yganxi.User;
import com.dorvimex.yganxi.cache.SharedPreferenceGenerator;

/**
 * 数据存储工具类
 */
public class AppPreference {

	// user base info
	public static boolean saveUser(Context mContext, User user) {
		// Each User field is written under its own key as a String. Ids and numbers are turned
		// into text by concatenating with "", so a null reference is stored as the text "null".
		SharedPreferences user_sharedPreference = SharedPreferenceGenerator
				.getUserSharedPreferences(mContext);
		SharedPreferences.Editor editor = user_sharedPreference.edit();
		editor.putString("brokerId", "" + user.getBrokerId());
		editor.putString("brokerName", user.getBrokerName());
		editor.putString("brokerSex", user.getBrokerSex());
		editor.putString("phoneNo", user.getPhoneNo());
		editor.putString("shopkeeperId", "" + user.getShopkeeperId());
		editor.putString("shopkeeperName", user.getShopkeeperName());
		editor.putString("shopkeeperPhoneNo", user.getShopkeeperPhoneNo());
		editor.putString("headSculptureUrl", user.getHeadSculptureUrl());
		editor.putString("cityId", user.getCityId());
		editor.putString("cityName", user.getCityName());
		// The flag is stored as the text "true" or "false", which getUser compares against to
		// rebuild the boolean.
		editor.putString("loginFlag", user.isLoginFlag() + "");
		editor.putString("commissionRanked", user.getCommissionRanked() + "");
		editor.putString("dealNum", user.getDealNum() + "");
		editor.putString("subBrokerNum", user.getSubBrokerNum() + "");
		editor.putString("walletSum", user.getWalletSum() + "");

		// All fields go out in this one commit(), which writes synchronously and reports success
		// as this method's result.
		return editor.commit();
	}

	/**
	 * Rebuilds a User from the user store. Missing keys read as "", so before any save or after
	 * logout this still returns a non-null User with empty fields and loginFlag false.
	 */
	public static User getUser(Context mContext) {
		SharedPreferences user_sharedPreference = SharedPreferenceGenerator
				.getUserSharedPreferences(mContext);
		user_sharedPreference.getString("key", "");
		String brokerId = user_sharedPreference.getString("brokerId", "");
		String brokerName = user_sharedPreference.getString("brokerName", "");
		String brokerSex = user_sharedPreference.getString("brokerSex", "");
		String phoneNo = user_sharedPreference.getString("phoneNo", "");
		String shopkeeperId = user_sharedPreference.getString("shopkeeperId",
				"");
		String shopkeeperName = user_sharedPreference.getString(
				"shopkeeperName", "");
		String shopkeeperPhoneNo = user_sharedPreference.getString(
				"shopkeeperPhoneNo", "");
		String headSculptureUrl = user_sharedPreference.getString(
				"headSculptureUrl", "");
		String cityId = user_sharedPreference.getString("cityId", "");
		String cityName = user_sharedPreference.getString("cityName", "");
		String loginFlagStr = user_sharedPreference.getString("loginFlag", "");
		boolean loginFlag;
		// Only the exact text "true" sets the flag; a missing key ("") or any other text yields
		// false.
		if ("true".equals(loginFlagStr)) {
			loginFlag = true;
		} else {
			loginFlag = false;
		}
		String commissionRanked = user_sharedPreference.getString(
				"commissionRanked", "");
		String dealNum = user_sharedPreference.getString("dealNum", "");
		String subBrokerNum = user_sharedPreference.getString("subBrokerNum",
				"");
		String walletSum = user_sharedPreference.getString("walletSum", "");

		User user = new User();
		user.setBrokerId(brokerId);
		user.setBrokerName(brokerName);
		user.setBrokerSex(brokerSex);
		user.setPhoneNo(phoneNo);
		user.setShopkeeperId(shopkeeperId);
		user.setShopkeeperName(shopkeeperName);
		user.setShopkeeperPhoneNo(shopkeeperPhoneNo);
		user.setHeadSculptureUrl(headSculptureUrl);
		user.setCityId(cityId);
		user.setCityName(cityName);
		user.setLoginFlag(loginFlag);
		// The numeric fields are handed back as the stored text, without parsing.
		user.setCommissionRanked(commissionRanked);
		user.setDealNum(dealNum);
		user.setSubBrokerNum(subBrokerNum);
		user.setWalletSum(walletSum);

		return user;
	}

	/**
	 * clear() removes every key in the user store, including any that saveUser did not write; the
	 * result is commit()'s success flag.
	 */
	public static boolean logout(Context mContext) {
		SharedPreferences user_sharedPreference = SharedPreferenceGenerator
				.getUserSharedPreferences(mContext);
		SharedPreferences.Editor editor = user_sharedPreference.edit();
		editor.clear();
		return editor.commit();
	}

	// v_code
	public static boolean saveRecordVersion(Context mContext, int versionCode) {
		// The version code is kept in the default store under "v_code", and each call overwrites
		// it.
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = defaultSharedPreferrence.edit();
		editor.putInt("v_code", versionCode);
		return editor.commit();
	}

	/**
	 * Returns 0 when no version has been recorded yet.
	 */
	public static int getRecordVersion(Context mContext) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getDefaultSharedPreferences(mContext);
		return defaultSharedPreferrence.getInt("v_code", 0);
	}

	// serviceProductNum
	public static boolean saveServiceProductNum(Context mContext, int num) {
		// Kept in the default store next to v_code, under its own key.
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = defaultSharedPreferrence.edit();
		editor.putInt("serviceProductNum", num);
		return editor.commit();
	}

	public static int getServiceProductNum(Context mContext) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getDefaultSharedPreferences(mContext);
		// Defaults to 0 when no count has been saved.
		return defaultSharedPreferrence.getInt(
				"serviceProductNum", 0);
	}

	/*********************************************************************/
	/* CityListData */
	public static boolean saveCityList(Context mContext, String cityListStr) {
		// City data uses its own store. Each list and its date version are separate keys written
		// by separate commits, so saving a list leaves its version untouched.
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getCityListDataSharedPreferences(mContext);
		SharedPreferences.Editor editor = defaultSharedPreferrence.edit();
		editor.putString("citylist", cityListStr);
		return editor.commit();
	}

	public static String getCityList(Context mContext) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getCityListDataSharedPreferences(mContext);
		return defaultSharedPreferrence
				.getString("citylist", "");
	}

	/**
	 * The date version is kept as opaque text and read back as "" when never saved.
	 */
	public static boolean saveCityListDateVersion(Context mContext,
			String dateVersion) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getCityListDataSharedPreferences(mContext);
		SharedPreferences.Editor editor = defaultSharedPreferrence.edit();
		editor.putString("citylistDateVersion", dateVersion);
		return editor.commit();
	}

	public static String getCityListDateVersion(Context mContext) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getCityListDataSharedPreferences(mContext);
		return defaultSharedPreferrence.getString(
				"citylistDateVersion", "");
	}

	/**
	 * The full city list sits beside "citylist" in the same store under a different key, so the
	 * two lists are cached independently.
	 */
	public static boolean saveAllCityList(Context mContext,
			String cityListStr) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getCityListDataSharedPreferences(mContext);
		SharedPreferences.Editor editor = defaultSharedPreferrence.edit();
		editor.putString("allCitylist", cityListStr);
		return editor.commit();
	}

	public static String getAllCityList(Context mContext) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getCityListDataSharedPreferences(mContext);
		return defaultSharedPreferrence
				.getString("allCitylist", "");
	}

	/**
	 * This key differs in case from "citylistDateVersion". Save and get must use the identical
	 * string, or the getter returns "".
	 */
	public static boolean saveAllCityListDateVersion(Context mContext,
			String dateVersion) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getCityListDataSharedPreferences(mContext);
		SharedPreferences.Editor editor = defaultSharedPreferrence.edit();
		editor.putString("allCityListDateVersion", dateVersion);
		return editor.commit();
	}

	public static String getAllCityListDateVersion(Context mContext) {
		SharedPreferences defaultSharedPreferrence = SharedPreferenceGenerator
				.getCityListDataSharedPreferences(mContext);
		return defaultSharedPreferrence.getString(
				"allCityListDateVersion", "");
	}

}
