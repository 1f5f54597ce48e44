package com.dorvimex.yganxi.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string cache (login ids, cart choices) kept in one SharedPreferences file.
 */
public class CacheHelper {
	private static final String FILE_NAME = "CacheHelper";

	private static SharedPreferences getPreferences(Context context) {
		// Every method opens this one private file, so all callers share a single key space.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setAlias(Context context, String key, String value) {
		// commit() writes to disk before returning, on the caller's thread, unlike apply().
		getPreferences(context).edit().putString(key, value).commit();
	}

	/** The stored value, or null when the key was never set or has been deleted. */
	public static String getAlias(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void delAlias(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}
}
