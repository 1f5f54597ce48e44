package com.dorvimex.yganxi.tools.log;

import android.content.Context;
import android.util.Log;

/**
 * App log through android.util.Log, tagged with the package name once init() has run.
 */
public class YGanxiLogger {
	/**
	 * Tag for anything logged before init() runs; init() replaces it with the package name.
	 */
	private static String tag = "YGanxi";

	public static void init(Context context) {
		tag = context.getPackageName();
	}

	public static void d(String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(tag, msg);
	}

	public static void printStackTrace(String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
