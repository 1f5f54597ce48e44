/*
 * Static helpers for form validation, length-limiting watchers on EditText, network status and
 * timestamp formatting. The EditText checks build on trim and isEmpty, mark a failing field with
 * setEditTextError and move focus to it. checkEditTextEmpty, checkEditTextLength and
 * checkDateEarly return true when the check fails, while checkPhoneStyle returns true when the
 * number is valid. The addlistener methods attach a TextWatcher that cuts over-long input and
 * toggles an icon whose click empties the field. The time helpers format with SimpleDateFormat in
 * the default time zone; some take seconds and some take milliseconds.
 */
package com.dorvimex.yganxi.usage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obmenia.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

	/***
	 * trim用于去除字符串的首尾空格
	 */
	public static String trim(String str) {
		String re_str = str;
		int st = 0;
		if (str == null) {
			re_str = "";
		} else {
			char[] val = str.toCharArray();
			int len = val.length;
			while ((st < len) && ((val[st] == ' ') || (val[st] == '　'))) {
				st++;
			}
			while ((st < len) && ((val[len - 1] == ' ') || (val[len - 1] == '　'))) {
				len--;
			}
			if ((st > 0) || (len < re_str.length())) {
				re_str = re_str.substring(st, len);
			}
		}
		return re_str;
	}

	/***判断文本框是否为空*/
	public static boolean isEmpty(String str) {
		boolean isEmpty;
		// The literal text "null" also counts as empty: " null " trims to "null" and returns true.
		// Null input is empty because trim maps it to "".
		if (trim(str).equals("") || trim(str).equals("null")) {
			isEmpty = true;
		} else {
			isEmpty = false;
		}
		return isEmpty;
	}

	/** 检查EditText是否为空 */
	public static boolean checkEditTextEmpty(Activity activity,
			EditText editText, String alertText) {
		// The return value is a failure flag: true means the field is empty, and in that case the
		// error icon and message are shown and the field takes focus.
		String value = editText.getText().toString().trim();
		boolean isEmpty;
		if (isEmpty(value)) {
			setEditTextError(activity, editText, alertText);
			editText.requestFocus();
			isEmpty = true;
		} else {
			isEmpty = false;
		}
		return isEmpty;
	}

	/** 检查EditText长度 */
	public static boolean checkEditTextLength(Activity activity,
			EditText editText, int length, String alertText, boolean isShow) {
		String value = editText.getText().toString().trim();
		boolean hasFinish;
		int value_length = value.length();
		// True when the trimmed text is shorter than length. For example, length 6 and "abc" give
		// true with the cursor set at 3. Focus moves even when isShow suppresses the error.
		if (value_length < length) {
			if (isShow) {
				setEditTextError(activity, editText, alertText);
			}
			editText.requestFocus();
			editText.setSelection(value_length);
			hasFinish = true;
		} else {
			hasFinish = false;
		}
		return hasFinish;

	}

	/** 检查EditText手机号码格式 */
	public static boolean checkPhoneStyle(Activity activity,
			EditText editText, boolean isShow) {
		// Checks the raw, untrimmed text, so surrounding spaces make the number invalid.
		boolean isPhoneStyle = isPhoneStyle(editText.getText().toString());
		if (!isPhoneStyle) {
			if (isShow) {
				setEditTextError(activity, editText, "请输入正确的手机号码");
			}
			editText.requestFocus();
		}
		return isPhoneStyle;
	}

	/** EditText设置提示信息 */
	public static void setEditTextError(Context context, EditText editText,
			String str) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.seterror_icon);
		// setError(CharSequence, Drawable) draws the icon with the bounds it already has, so they
		// are set to the drawable's intrinsic size first.
		drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight()));
		editText.setError(str, drawable);
	}

	/** 检查time1是不是早于time2 */
	public static boolean checkDateEarly(Activity activity, String time1,
			String time2, String alertText) {
		boolean hasFinish;
		// Plain string comparison matches time order only when both strings share one zero-padded,
		// fixed-width format such as yyyy-MM-dd HH:mm. When time1 sorts before time2, it shows the
		// alert and returns true.
		if (time1.compareTo(time2) < 0) {
			ToastUser.showToastShort(activity, alertText);
			hasFinish = true;
		} else {
			hasFinish = false;
		}
		return hasFinish;
	}

	/** 限制EditText的input长度 imageView显示/隐藏,ignoreRemove是否支持imageView显示和隐藏 */
	public static void addlistenerForEditText(final EditText editText,
			final ImageView imageView, final int num, final boolean ignoreRemove) {
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;
			private final int maxLength = num;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!ignoreRemove) {
					// Unless ignoreRemove is set, the icon is visible only while the field has
					// text. Emptying the field through the icon hides it again via this same
					// callback.
					if (s.length() > 0) {
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// Over maxLength, the range from one before the selection start to the selection
				// end is deleted, which removes the character just typed plus any selected text.
				// For example, with maxLength 5 and a sixth character typed at the end, the call
				// is delete(5, 6). setSelection is then called with the end read before the
				// deletion.
				if (temp.length() > maxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.requestFocus();
				editText.setText("");
			}
		});
	}

	/** 限制EditText的input长度，纯字母输入时上限为50 */
	public static void addlistenerForEditTextPinyin(final EditText editText,
			final ImageView imageView, final int num, final boolean ignoreRemove) {
		editText.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private final int maxLength = num;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!ignoreRemove) {
					if (s.length() > 0) {
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}

				// Text of 1 to 50 letters or apostrophes takes the first branch and is not cut,
				// whatever num is. Anything else, including a 51st letter, is capped at maxLength.
				// For example, with num 10, twelve letters stay as they are, while eleven
				// characters containing a digit trigger a deletion.
				Pattern p = Pattern.compile("[a-zA-Z']{1,50}");
				Matcher m = p.matcher(s.toString());
				if (m.matches()) {

					selectionStart = editText.getSelectionStart();
					selectionEnd = editText.getSelectionEnd();
					if (s.length() > 50) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						editText.setText(s);
						editText.setSelection(tempSelection);
					}
				} else {
					selectionStart = editText.getSelectionStart();
					selectionEnd = editText.getSelectionEnd();
					if (s.length() > maxLength) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						editText.setText(s);
						editText.setSelection(tempSelection);
					}
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.requestFocus();
				editText.setText("");
			}
		});
	}

	/**
	 * 限制EditText的input长度
	 **/
	public static void addlistener2ForEditText(final EditText editText,
			final ImageView clearIcon, final ImageView emptyIcon,
			final int num) {
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;
			private final int maxLength = num;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Exactly one icon shows: emptyIcon while the field is empty, clearIcon once it
				// has text.
				if (s.length() > 0) {
					emptyIcon.setVisibility(View.GONE);
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					emptyIcon.setVisibility(View.VISIBLE);
					clearIcon.setVisibility(View.GONE);
				}
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// The guard keeps the delete start from going below 0, and the setSelection call
				// collapses any selection to its end before the length check.
				if (selectionStart >= 1) {
					editText.setSelection(selectionEnd);
					if (temp.length() > maxLength) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						editText.setText(s);
						editText.setSelection(tempSelection);
					}
				}
			}
		});
		clearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.requestFocus();
				editText.setText("");
			}
		});
	}

	// 全角字符转半角
	public static String ToDBC(String input) {
		// Maps characters by arithmetic: 12288 becomes 32, and each char strictly between 65280
		// and 65375 is shifted down by 65248, so 65296 becomes 48. All other chars are copied
		// unchanged, and null input throws.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/** 判断手机号码是否正确 */
	public static boolean isPhoneStyle(String str) {
		boolean isPhoneStyle;
		if (isEmpty(str)) {
			isPhoneStyle = false;
		} else {
			isPhoneStyle = false;
			// Valid means exactly 11 characters, all digits, with a leading '1'; blank input and
			// "null" are rejected earlier by isEmpty.
			if (TextUtils.isDigitsOnly(str)&&(str.length() == 11)
					&& str.substring(0, 1).equals("1")) {
				isPhoneStyle = true;
			}
		}
		return isPhoneStyle;
	}

	/** 判断固定电话 */
	public static boolean isTelStyle(String str) {
		boolean isTelStyle = false;
		if (!isEmpty(str)) {
			// Accepts text longer than 9 characters that starts with '0' and either has no hyphen
			// or has its first hyphen at index 3 or 4, as in "0xx-xxxxxxxx". No other characters
			// are checked.
			if (str.length() > 9 && str.startsWith("0")) {
				if (!str.contains("-")) {
					isTelStyle = true;
				} else if ((str.indexOf("-") == 3)
						|| (str.indexOf("-") == 4)) {
					isTelStyle = true;
				}
			}
		}
		return isTelStyle;
	}

	/** 获取当前可用的网络 */
	public static boolean isNetworkAvailable(Context context, boolean isToast) {
		boolean available = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// Returns true as soon as any listed network reports CONNECTED, and the optional
				// toast shows only when none does. A null context returns false with no toast.
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							// 有网络 ---联网状态
							return true;
						}
					}
				}
			}
			if (isToast) {
				Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
			}
		}
		// 没有网络---未联网状态
		return available;
	}

	/** 获得当前的网络类型 */
	public static int getNetworkType(Context context) {
		// -99 means there is no connection, or the active network is neither mobile nor Wi-Fi;
		// otherwise the ConnectivityManager type constant is returned.
		int type = -99;
		if (isNetworkAvailable(context, false)) {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectMgr != null) {
				NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
				if (networkInfo != null) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						type = ConnectivityManager.TYPE_MOBILE;
					} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						type = ConnectivityManager.TYPE_WIFI;
					}
				}
			}
		}
		return type;
	}

	/****
	 * 将毫秒时间戳转为Calendar
	 */
	public static Calendar getStrTime(long cc_time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(cc_time);
		return calendar;
	}

	public static void showToastShortError(Context context, String infoString) {
		if (context != null) {
			// Always uses the long toast duration. A null or empty message is replaced by a fixed
			// server-error text, and a null context shows nothing.
			if (TextUtils.isEmpty(infoString)) {
				ToastUser.showToastLong(context, "服务器错误,请重试");
			} else {
				ToastUser.showToastLong(context, infoString);
			}
		}
	}

	// 将时间转换时间戳（10位）
	public static String getTime(String user_time) {
		String re_time = null;
		// Parses yyyy-MM-dd HH:mm in the default zone and keeps the first ten digits of the
		// millisecond value. For 13-digit values this equals dividing by 1000, so "1234567890123"
		// becomes "1234567890". Returns null when the text does not parse.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);

			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	// 时间戳转用户时间：如 08月17日
	public static String getStrDate(String cc_time) {
		String re_StrTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		// The input is epoch seconds, multiplied by 1000 for Date. A non-numeric string throws
		// NumberFormatException, because nothing here catches it.
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));

		return re_StrTime;
	}

	// 时间戳转用户时间：08-17 09:26
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	// 毫秒时间戳转用户时间：2015-08-17 09:26
	public static String getStrTime_yyyy_mm_dd(String cc_time) {
		String re_StrTime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Takes milliseconds, unlike the seconds-based helpers, and returns "" on any failure.
			long lcc_time = Long.valueOf(cc_time);
			re_StrTime = sdf.format(new Date(lcc_time));
		} catch (Exception e) {

		}
		return re_StrTime;
	}

	// 秒时间戳转用户时间：2015-08-17 09:26
	public static String getStrTime_yyyy_mm_dd_long(String cc_time) {
		String re_StrTime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long lcc_time = Long.valueOf(cc_time);
			// Seconds version of the method above: the value is multiplied by 1000, and failures
			// also return "".
			re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		} catch (Exception e) {
		}
		return re_StrTime;
	}

	// 获取现在的日期时间
	public static String getNowTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return sdf.format(curDate);
	}

	// 获取24小时后的日期时间
	public static String getTomorrowTimes() {
		String result = "";
		try {
			Date date = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String nowDate = sf.format(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(sf.parse(nowDate));
			cal.add(Calendar.DATE, 1);
			// Adds a fixed 86400 seconds (24 * 3600) to the current time truncated to whole
			// seconds, so the result is exactly 24 hours ahead. Returns "" if anything throws.
			long time = date.getTime() / 1000;
			time += 24 * 3600;
			date.setTime(time * 1000);
			result = sf.format(date).toString();
		} catch (Exception e) {
		}
		return result;
	}

}
