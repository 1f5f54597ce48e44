/*
 * Keeps a static User slot; logout sets it to null and clears the stored user through
 * AppPreference.logout.
 */
package com.dorvimex.yganxi.usage;

import android.content.Context;

import com.dorvimex.yganxi.User;

public class UserBiz {
	private static User user;

	public static void saveUser(Context mContext, User user) {
	}

	public static void logout(Context mContext) {
		user = null;
		AppPreference.logout(mContext);
	}
}
