/*
 * Validation helpers for strings and EditText input, plus a few text, network and time utilities.
 * trim and isEmpty underpin the check methods, which on failure show an error through
 * setEditTextError and move focus to the field. The addlistener methods attach a TextWatcher that
 * toggles clear icons and caps input length, and they wire the icon to empty the field.
 * getNetworkType calls isNetworkAvailable before reading the active network.
 */
package com.dorvimex.yganxi.common;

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

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：做常用校验的类,主要围绕String，EditText
 */
public class CheckUtil
{
	
	/**
	 * 删除全角空格和半角空格
	 * 
	 * @param str
	 * @return
	 */
	public static String trim(String str)
	{
		// A null input becomes "", so callers such as isEmpty never see null.
		if (str == null)
			return "";
		int s = 0;
		int e = str.length();
		while (s < e && (str.charAt(s) == ' ' || str.charAt(s) == '　'))
		{
			s++;
		}
		while (s < e && (str.charAt(e - 1) == ' ' || str.charAt(e - 1) == '　'))
		{
			e--;
		}
		// When nothing was stripped, the original instance is returned as is.
		if (s > 0 || e < str.length())
		{
			str = str.substring(s, e);
		}
		return str;
	}
	
	/**
	 * 描述：校验空字符串
	 * 
	 * @param str
	 * @return true代表为空字符串
	 */
	public static boolean isEmpty(String str)
	{
		// True for null, for "", and for text made only of half-width or full-width spaces.
		return trim(str).equals("");
	}
	
	/**
	 * 描述：自动设置输入框的错误信息提示(空)
	 * 
	 * @param activity
	 *            窗体
	 * @param et
	 *            输入框
	 * @param error
	 *            错误信息提示
	 * @return boolean true代表输入框为字符串空值
	 */
	public static boolean checkEditTextEmpty(Activity activity, EditText et, String error)
	{
		// String.trim drops ASCII whitespace first, and isEmpty then also drops full-width spaces.
		// Returns true when the field is empty, which means the check failed.
		String value = et.getText().toString().trim();
		boolean isEmpty = false;
		if (isEmpty(value))
		{
			setEditTextError(activity, et, error);
			et.requestFocus();
			isEmpty = true;
		}
		return isEmpty;
	}
	
	/**
	 * 目的: editText 长度判断
	 * 
	 * @param activity
	 * @param et
	 * @param length
	 * @param error
	 * @return true、false， 判断 过程 是true 的时候 ： 为错误的时候
	 */
	public static boolean checkEditTextLength(Activity activity, EditText et, int length, String error)
	{
		
		// Length is measured after trimming, so with length 6 the input "abc   " counts as 3 and
		// fails. As in checkEditTextEmpty, true means the check failed.
		String value = et.getText().toString().trim();
		boolean tooShort = false;
		int size = value.length();
		if (value.length() < length)
		{
			setEditTextError(activity, et, error);
			et.requestFocus();
			// The cursor goes to the trimmed length, which is the end of the text only when
			// nothing was trimmed.
			et.setSelection(size);
			tooShort = true;
		}
		return tooShort;
	}
	
	/**
	 * 描述：自动设置输入框的错误信息提示(手机格式)
	 * 
	 * @param activity
	 *            窗体
	 * @param et
	 *            输入框
	 * @return boolean true代表输入框为手机格式
	 */
	public static boolean checkPhoneStyle(Activity activity, EditText et)
	{
		// Unlike the two checks above, true here means the value passed. The raw text is used
		// without trimming, so surrounding spaces make it fail.
		String value = et.getText().toString();
		boolean isPhoneStyle = isPhoneStyle(value);
		if (!isPhoneStyle)
		{
			setEditTextError(activity, et, "请输入正确的手机号格式");
			et.requestFocus();
		}
		return isPhoneStyle;
	}
	
	/**
	 * 描述: 自动设置edittext的错误提示
	 * 
	 * @param context
	 * @param editText
	 * @param errorMsg
	 */
	public static void setEditTextError(Context context, EditText editText, String errorMsg)
	{
		// setError with an icon needs the drawable's bounds set beforehand, so they are set to its
		// intrinsic size.
		Drawable tipDrawable = context.getResources().getDrawable(R.drawable.seterror_icon);
		tipDrawable.setBounds(new Rect(0, 0, tipDrawable.getIntrinsicWidth(), tipDrawable.getIntrinsicHeight()));
		editText.setError(errorMsg, tipDrawable);
	}
	
	/**
	 * 目的： 抽取共用常用模块
	 * 
	 * @param editText
	 * @param imageView
	 * @param num
	 */
	public static void addlistenerForEditText(final EditText editText, final ImageView imageView, final int num,
			final boolean ignoreRemove)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			
			private CharSequence temp;// 监听前的文本
			private int selectionStart;// 光标开始位置
			private int selectionEnd;// 光标结束位置
			private int maxLength = num;// 最大长度
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// onTextChanged runs before afterTextChanged, so temp holds the current text when
				// the length check reads it.
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// 判断edittext是否为空，为空去除清除图标
				if (!ignoreRemove)
				{
					// With ignoreRemove true, the icon's visibility is left to the caller.
					if (s.length() > 0)
					{
						imageView.setVisibility(View.VISIBLE);
					}
					else
					{
						imageView.setVisibility(View.GONE);
					}
				}
				
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				if (temp.length() > maxLength)
				{
					// Removes the range from one character before the selection start up to the
					// selection end. For a collapsed cursor this is the single character just
					// typed: with maxLength 4, typing at the end of a four-character text deletes
					// the fifth character.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText fires this watcher again with the shortened text.
					editText.setText(s);
					editText.setSelection(tempSelection);// 设置光标在最后
				}
				
			}
		});
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Emptying the field fires afterTextChanged, which hides the icon unless
				// ignoreRemove is set.
				editText.requestFocus();
				editText.setText("");
			}
		});
		
	}
	
	/**
	 * 目的： 抽取共用常用模块
	 * 
	 * @param editText
	 * @param imageView
	 * @param num
	 */
	public static void addlistenerForEditTextPinyin(final EditText editText, final ImageView imageView, final int num,
			final boolean ignoreRemove)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			
			private int selectionStart;// 光标开始位置
			private int selectionEnd;// 光标结束位置
			private int maxLength = num;// 最大长度
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// 判断edittext是否为空，为空去除清除图标
				if (!ignoreRemove)
				{
					if (s.length() > 0)
					{
						imageView.setVisibility(View.VISIBLE);
					}
					else
					{
						imageView.setVisibility(View.GONE);
					}
				}
				
				// Text made only of ASCII letters and apostrophes, 1 to 50 characters long, takes
				// the first branch with a cap of 50. Anything else fails matches() and is capped
				// at maxLength, and that includes letters-only text over 50 characters. With
				// maxLength 10, "zhang'san" is checked against 50, while mixed text is cut at 10.
				Pattern p = Pattern.compile("[a-zA-Z']{1,50}");
				Matcher m = p.matcher(s.toString());
				if (m.matches())
				{
					selectionStart = editText.getSelectionStart();
					selectionEnd = editText.getSelectionEnd();
					if (s.length() > 50)
					{
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						editText.setText(s);
						editText.setSelection(tempSelection);// 设置光标在最后
					}
				}
				else
				{
					selectionStart = editText.getSelectionStart();
					selectionEnd = editText.getSelectionEnd();
					if (s.length() > maxLength)
					{
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						editText.setText(s);
						editText.setSelection(tempSelection);// 设置光标在最后
					}
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editText.requestFocus();
				editText.setText("");
			}
		});
		
	}
	
	/**
	 * 目的： 抽取共用常用模块
	 * 
	 * @param editText
	 * @param clearIcon
	 * @param emptyIcon
	 * @param num
	 */
	public static void addlistener2ForEditText(final EditText editText, final ImageView clearIcon, final ImageView emptyIcon, final int num)
	{
		// Swaps the two icons on empty versus non-empty text; only clearIcon clears the field.
		editText.addTextChangedListener(new TextWatcher()
		{
			
			private CharSequence temp;// 监听前的文本
			private int selectionStart;// 光标开始位置
			private int selectionEnd;// 光标结束位置
			private int maxLength = num;// 最大长度
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				temp = s;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// 判断edittext是否为空，为空去除清除图标
				if (s.length() > 0)
				{
					emptyIcon.setVisibility(View.GONE);
					clearIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					emptyIcon.setVisibility(View.VISIBLE);
					clearIcon.setVisibility(View.GONE);
				}
				
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// The cap applies only when the cursor is at index 1 or later, so a change that
				// leaves the cursor at the start is never trimmed.
				if (selectionStart >= 1)
				{
					// Collapses any selection to its end before the length check.
					editText.setSelection(selectionEnd);
					if (temp.length() > maxLength)
					{
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						editText.setText(s);
						editText.setSelection(tempSelection);// 设置光标在最后
					}
				}
				
			}
		});
		clearIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editText.requestFocus();
				editText.setText("");
			}
		});
	}
	
	/**
	 * 描述：全角转半角
	 * 
	 * @param input
	 *            String
	 * @return 半角字符串
	 */
	public static String ToDBC(String input)
	{
		// The input must not be null.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			// 12288 is U+3000, the ideographic space, and it maps to the ASCII space 32.
			if (c[i] == 12288)
			{
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms 65281 to 65374 (U+FF01 to U+FF5E) shift down by 65248 onto ASCII 33
			// to 126, so full-width 'Ａ' (65313) becomes 'A' (65). All other characters are left as
			// they are.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	/**
	 * 描述： 验证手机格式
	 * 
	 * @param s
	 *            String
	 * @return boolean true代表是手机格式
	 */
	public static boolean isPhoneStyle(String s)
	{
		boolean isPhoneStyle = false;
		// Requires exactly 11 digits whose first two are 13, 14, 15, 17 or 18. "13800000000"
		// passes, while "16800000000" and "1380000000" fail. An empty string counts as digits-only
		// but fails the length test.
		if (TextUtils.isDigitsOnly(s) && s.length() == 11)
		{
			String temp = s.substring(0, 2);
			if (temp.equals("13") || temp.equals("14") || temp.equals("15") || temp.equals("17") || temp.equals("18"))
			{
				isPhoneStyle = true;
			}
		}
		return isPhoneStyle;
	}
	
	public static boolean isNetworkAvailable(final Context context, boolean isToast)
	{
		// Returns true as soon as any network reports CONNECTED and false otherwise. A null
		// context returns false with no toast.
		boolean flag = false;
		if (context != null)
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null)
			{
				NetworkInfo netinfo[] = manager.getAllNetworkInfo();
				if (netinfo != null)
				{
					for (int i = 0; i < netinfo.length; i++)
					{
						if (netinfo[i].getState() == android.net.NetworkInfo.State.CONNECTED)
						{
							return true;
						}
					}
				}
			}
			// The toast shows only when no connected network was found and isToast is set.
			if (isToast)
				Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	/**
	 * 获取wifi 和 2/3g
	 * 
	 * @param ctx
	 * @return -99：没有网络或其它 0: 移动网络 1: WIFI
	 */
	public static int getNetworkType(Context ctx)
	{
		
		// -99 covers no connection, no active network, and any active type other than mobile or
		// Wi-Fi.
		int netType = -99;
		if (isNetworkAvailable(ctx, false))
		{
			ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectMgr == null)
			{
				return netType;
			}
			// isNetworkAvailable scans all networks, but the type comes from the active one, which
			// can still be null and then gives -99.
			NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
			if (mobNetInfo == null)
			{
				return netType;
			}
			if (mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				netType = 0;
			}
			else if (mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				netType = 1;
			}
		}
		return netType;
	}
	
	public static Calendar getStrTime(long cc_time)
	{
		
		// Returns a Calendar in the default time zone and locale, set to the given epoch
		// milliseconds. No string is produced.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(cc_time);
		return calendar;
	}
	
}
