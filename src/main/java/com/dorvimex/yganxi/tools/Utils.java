/*
 * Small helpers for starting a phone call, naming a weekday with a short Chinese label, checking a
 * phone number's length, testing for blank text and reading the result code from a server reply.
 */
package com.dorvimex.yganxi.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Time;

import com.dorvimex.yganxi.manager.BusinessManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static void callPhone(Context c, String telNo) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission; from a non-Activity
		// context startActivity also needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ telNo));
		c.startActivity(intent);
	}

	public static String getWeekDayString(Time t) {
		String weekdayStr = null;

		switch (t.weekDay) {
		case Time.SUNDAY:
			weekdayStr = "周日";// 星期日
			break;
		case Time.MONDAY:
			weekdayStr = "周一";
			break;
		case Time.TUESDAY:
			weekdayStr = "周二";
			break;
		case Time.WEDNESDAY:
			weekdayStr = "周三";
			break;
		case Time.THURSDAY:
			weekdayStr = "周四";
			break;
		case Time.FRIDAY:
			weekdayStr = "周五";
			break;
		case Time.SATURDAY:
			weekdayStr = "周六";
			break;
		// A weekDay outside SUNDAY..SATURDAY (0..6) leaves the result null.
		default:
			break;
		}
		return weekdayStr;
	}

	public static String checkPhoneNumber(String phoneStr) {
		// Only the length is checked: any 11-character string comes back unchanged, anything else
		// gives null, and a null argument throws NullPointerException.
		if (phoneStr.length() != 11) {
			return null;
		}
		return phoneStr;
	}

	public static boolean isEmpty(String s) {
		// The literal text "null" and whitespace-only text count as empty, e.g. "  " gives true.
		return s == null || "null".equals(s) || s.length() == 0 || s.trim().length() == 0;
	}

	// 服务器的回复：Result 为 1000 才算成功（未登录、地址已删除等时是失败）
	public static boolean replySucceeded(String json) {
		try {
			// getString also turns a numeric Result into text before the comparison; invalid JSON
			// or a missing Result key throws JSONException, which becomes false.
			return BusinessManager.RESULTCODESUCCESS.equals(new JSONObject(json).getString("Result"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
