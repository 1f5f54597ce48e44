/*
 * Shows a two-wheel picker for an order time and returns the choice to the caller as an activity
 * result. onCreate fills two lists of 20 placeholder maps, then sets up a day wheel of 20 dates
 * and an hours wheel of three fixed slots. Each adapter's getItem writes the label it draws back
 * into list_front or list_behind at the same index. Wheel listeners keep dayIndex and hoursIndex
 * current, and submitDate reads both lists at those indexes, joins the labels and finishes with
 * RESULT_OK.
 */
package com.dorvimex.yganxi.activities.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.pay.Pay_Activity;
import com.dorvimex.yganxi.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class DateActivity extends Activity {

	/**
	 * Milliseconds in one day, 86,400,000; even multiplied by the largest day index 19, the
	 * product of 1,641,600,000 still fits in an int.
	 */
	public static final int aDay = 24 * 60 * 60 * 1000; 
	
	/**
	 * Pixels in one density-independent pixel, truncated to int in onCreate; every wheel row is 40
	 * times this high.
	 */
	int baseSize;
	
	/**
	 * Moment captured in onCreate; each day row is an offset of whole days from it.
	 */
	Time t;
	
	/**
	 * Labels of the three hour slots; the hours wheel indexes into this array, and each label is
	 * copied into list_behind when drawn.
	 */
	String[] hoursStrs = new String[]{
			"08:00-12:00" , "12:00-16:00" , "16:00-20:00"
	};
	
	/**
	 * One map per day row under key "front"; it starts as the index digits and is overwritten with
	 * the date label once that row is drawn.
	 */
	List<Map<String , String>> list_front = new ArrayList<Map<String,String>>();
	
	/**
	 * One map per row under key "behind"; only the first three of the 20 entries can receive a
	 * slot label.
	 */
	List<Map<String , String>> list_behind = new ArrayList<Map<String,String>>();
	
	View root;
	
	WheelView day;
	
	/**
	 * 当前选中的是哪天
	 */
	int dayIndex = 0;
	
	/**
	 * 当前选中的是哪个时间段
	 */
	int hoursIndex = 0;
	
	WheelView hours;
	
	TextView dateSubmit;
	
	/**
	 * 初始化数据用于传递数据
	 */
	private void initData(){
		// Twenty entries match DayAdapter's item count, so every day index the wheel can report
		// has a map.
		for(int i = 0 ;i<20 ;i ++){
			Map<String, String> map_front = new HashMap<String, String>();
			map_front.put("front", i+"");
			list_front.add(map_front);
			
			Map<String, String> map_behind = new HashMap<String, String>();
			map_behind.put("behind", i+"");
			list_behind.add(map_behind);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One dip converted to pixels; at density 1.5 the cast truncates 1.5 to 1, so rows come
		// out 40 px high.
		baseSize  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources()
				.getDisplayMetrics());
		
		// Captured once, so all 20 day rows count from the same starting moment.
		t = new Time();
		t.setToNow();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_dialog);
		initData();
		
		dateSubmit = (TextView) findViewById(R.id.date_submit);
		dateSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitDate();
			}
		});
		
		root = findViewById(R.id.root_layout);
		// Tapping the root layout also submits the current selection, just like the submit button.
		root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitDate();
			}
		});
		
		day = (WheelView) findViewById(R.id.date_day);
		hours = (WheelView) findViewById(R.id.date_hour);
		
		day.setViewAdapter(new DayAdapter(this));
		hours.setViewAdapter(new HoursAdapter(this));
		
		/**
		 * 监听滚动事件
		 */
		day.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing listeners fire while the wheel scrolls, so the index follows the wheel
				// as it moves.
				dayIndex = newValue;
			}
		});
		
		hours.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hoursIndex = newValue;
			}
		});
	}
	
	/**
	 * 提交订单时间
	 */
	private void submitDate(){
		// If the selected row has not been drawn yet, its map still holds the index digits from
		// initData instead of a date label.
		String str_front = list_front.get(dayIndex).get("front");
		System.out.println("-->>"+str_front);
		String str_behind = list_behind.get(hoursIndex).get("behind");
		System.out.println("-->>"+str_behind);
		System.out.println("-->>"+str_front+str_behind);
		Intent intent = new Intent(DateActivity.this ,Pay_Activity.class);
		// The extra is the day label followed directly by the slot, for example
		// 03月1日周三08:00-12:00.
		intent.putExtra("result", (str_front+str_behind));
		// setResult must run before finish so the caller receives RESULT_OK together with this
		// intent.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	class HoursAdapter extends AbstractWheelTextAdapter{

		protected HoursAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemsCount() {
			return 3;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
		
		/**
		 * Builds a new TextView on every call, ignoring convertView, and records the slot label in
		 * list_behind so that submitDate can read it.
		 */
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView t = new TextView(DateActivity.this);
			t.setText(hoursStrs[index]);
			String str = hoursStrs[index];
			list_behind.get(index).put("behind", str);
			t.setTextSize(18);
			t.setHeight(40 * baseSize);
			t.setGravity(Gravity.CENTER);
			return t;
		}
	}
	
	/**
	 * Twenty day rows counted from t; each row's label is computed in getItem and mirrored into
	 * list_front.
	 */
	class DayAdapter extends AbstractWheelTextAdapter{

		protected DayAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemsCount() {
			return 20;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = new TextView(DateActivity.this);
			Time tNew = new Time();
			// Adds index whole days in milliseconds to the start moment, so index 0 is t itself.
			tNew.set(t.toMillis(false) + aDay * index);
			String weekday_01 = Utils.getWeekDayString(tNew);
			String weekday_02 = null;
			// the shown entry is the day after tNew, so the weekday moves on by one
			switch(weekday_01){
			case "周一" :
				weekday_02 = "周二";
				break;
			case "周二" :
				weekday_02 = "周三";
				break;
			case "周三" :
				weekday_02 = "周四";
				break;
			case "周四" :
				weekday_02 = "周五";
				break;
			case "周五" :
				weekday_02 = "周六";
				break;
			case "周六" :
				weekday_02 = "周日";
				break;
			case "周日" :
				weekday_02 = "周一";
				break;
			}
			
			String month_01 = null;
			
			// The switch below advances month and day by one by hand; at a month end day is reset
			// to 0, so the shared day += 1 yields the 1st.
			int year = tNew.year;
			int month = tNew.month + 1;
			int day = tNew.monthDay;
			
			switch(month){
			case 1:
				if(day == 31){
					month = 2;
					day = 0;
				}
				day += 1;
				month_01 = "0" +month;
				break;
			case 2:
				// Leap rule: divisible by 4 but not by 100, or divisible by 400; so Feb 28 2023
				// becomes 03月1日, while Feb 28 2024 becomes 02月29日.
				if( (year%4 == 0 && year%100 != 0) || year%400 == 0){
					if(day == 29){
						month = 3;
						day = 0;
					}
				}else{
					if(day == 28){
						month = 3;
						day = 0;
					}
				}
				day += 1;
				month_01 = "0" + month;
				break;
			case 3:
				if(day == 31){
					month = 4;
					day = 0;
				}
				day += 1;
				month_01 = "0" + month;
				break;
			case 4:
				if(day == 30){
					month = 5;
					day = 0;
				}
				day += 1;
				month_01 = "0" + month;
				break;
			case 5:
				if(day == 31){
					month = 6;
					day = 0;
				}
				day += 1;
				month_01 = "0" + month;
				break;
			case 6:
				if(day == 30){
					month = 7;
					day = 0;
				}
				day += 1;
				month_01 = "0" + month;
				break;
			case 7:
				if(day == 31){
					month = 8;
					day = 0;
				}
				day += 1;
				month_01 = "0" + month;
				break;
			case 8:
				if(day == 31){
					month = 9;
					day = 0;
				}
				day += 1;
				month_01 = "0" +month;
				break;
				
			case 9:
				if(day == 30){
					month = 10;
					day = 0;
				}
				// Only September can roll into a two-digit month, so it alone checks before
				// padding; for example, Sep 30 becomes 10月1日.
				if(month == 10){
					month_01 = month + "";
				}else{
					month_01 = "0" +month;
				}
				day += 1;
				break;
				
			case 10:
				if(day == 31){
					month = 11;
					day = 0;
				}
				day += 1;
				month_01 = month + "";
				break;
				
			case 11:
				if(day == 30){
					month = 12;
					day = 0;
				}
				day += 1;
				month_01 = month + "";
				break;
				
			case 12:
				// Dec 31 rolls over to month 1, day 1; the year plays no part in the label.
				if(day == 31){
					month = 1;
					day = 0;
				}
				day += 1;
				month_01 = month + "";
				break;
			}
			
			tv.setText(month_01 + "月"+ day +"日" + weekday_02);
			String str = month_01 + "月"+ day +"日" + weekday_02;
			// Storing the label by index lets submitDate recover the text of whichever row is
			// selected.
			list_front.get(index).put("front", str);
			tv.setTextSize(18);
			tv.setHeight(40 * baseSize);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}
	}
}
