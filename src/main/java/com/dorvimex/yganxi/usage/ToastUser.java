/*
 * Shows the given text as a short or long Android toast, on whatever Context the caller passes in.
 */
package com.dorvimex.yganxi.usage;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts shown from any Context.
 */
public class ToastUser {

	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
