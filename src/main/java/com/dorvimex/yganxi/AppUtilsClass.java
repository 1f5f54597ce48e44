package com.dorvimex.yganxi;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Application information helpers.
 */
public class AppUtilsClass {

	/** versionName of the installed package, or null when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Only NameNotFoundException is caught. Callers get null in that case.
			e.printStackTrace();
			return null;
		}
	}
}
