package com.dorvimex.yganxi.tools;

import java.util.Locale;

/**
 * Number formatting for display.
 */
public class NumberUtils {
	/** A distance in metres as kilometres with one decimal, e.g. 1234 gives "1.2km". */
	public static String distanceFormat(double metres) {
		// Locale.US keeps the decimal point a dot on any device; 0 gives "0.0km".
		return String.format(Locale.US, "%.1fkm", metres / 1000);
	}
}
