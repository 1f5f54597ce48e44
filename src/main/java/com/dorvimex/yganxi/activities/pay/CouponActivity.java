/*
 * Shows the signed-in user's unused coupons and lets them add one by serial number or pick one to
 * return to the caller. Both network calls post a JSON body holding the cached user id and send
 * the shared app cookies. Adding a coupon posts its serial and, if the server's message is the
 * exact success text, reloads the list through getCouponInfo. The loaded list and the per-row
 * selection map are rebuilt together so that their row indices match. Tapping a row selects it,
 * and the next rebind of that row returns its amount and id as the activity result and closes the
 * screen.
 */
package com.dorvimex.yganxi.activities.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.bean.Coupon;
import com.dorvimex.yganxi.tools.CacheHelper;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends Activity implements View.OnClickListener
{
	private EditText serialnumberEditText;
	private Button add_coupon_button;

	private ListView couponListView;
	private ProgressDialog progressDialog;

	/**
	 * The adapter reads this list directly. After a load it holds only the coupons whose sync
	 * status is "false", in server order.
	 */
	private List<Coupon> couponInfo = new ArrayList<Coupon>();
	MyListAdapter adapter;
	/**
	 * Maps each row position to whether it is selected. It has one entry per row of couponInfo,
	 * and the click handler keeps at most one entry true.
	 */
	private Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();
	/**
	 * Amount of the coupon last picked. setMoney fills it, and the selected row's rebind sends it
	 * back under "typeMoney".
	 */
	String typeMoney;

	/**
	 * Id of the coupon last picked, sent back under "Bonus_id" next to typeMoney.
	 */
	private String bonusId;

	private TextView tcoupon_back;

	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoupons);
		getPriceOrNum();
		init();
	}

	private void getPriceOrNum()
	{

	}

	private void init()
	{
		serialnumberEditText = (EditText) findViewById(R.id.edittext_serialnumber);
		add_coupon_button = (Button) findViewById(R.id.add_coupon_button);
		tcoupon_back = (TextView) findViewById(R.id.tcoupon_back);
		tcoupon_back.setOnClickListener(this);
		add_coupon_button.setOnClickListener(this);
		couponListView = (ListView) findViewById(R.id.listview_coupons);

		// The request only starts here. Its success callback calls notifyDataSetChanged later, by
		// which point the adapter below has been created and attached.
		getCouponInfo();
		adapter = new MyListAdapter(this);
		couponListView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tcoupon_back:
			finish();
			break;

		case R.id.add_coupon_button:
			// The text is sent as typed, so an empty field is still posted and the server's reply
			// decides the outcome.
			String couponSN = serialnumberEditText.getText().toString();
			addCoupon(couponSN);
			break;
		}
	}

	private void setProgress()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("优惠劵加载中，请稍后...");
		progressDialog.show();
	}
	public void addCoupon(final String bonus_sn)
	{

		HttpUtils http = new HttpUtils();
		JSONObject jo = new JSONObject();

		RequestParams params = new RequestParams();
		try
		{

			// The user id comes from the cached alias "UserId". A JSONException here is only
			// printed, and the request is still sent.
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
			jo.put("bonus_sn", bonus_sn);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Reusing the app-wide cookie store sends the existing session with the request.
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try
		{
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e)
		{
		}
		http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-shop.example/UserBonus/InsertUserBonus", params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException exception, String arg1)
					{
						MyApp.toastString("优惠卷添加失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String jsonString = responseInfo.result;
						try
						{
							JSONObject ja = new JSONObject(jsonString);
							String message = ja.getString("Message");
							// Success is decided only by an exact match on the server's Message
							// text. Any other message, including a reworded success, is reported
							// as a wrong or already-added serial.
							if (message.equals("优惠券添加成功"))
							{
								MyApp.toastString("优惠卷添加成功");
								// Reloads from the server so the new coupon shows in the list,
								// without any local insert.
								getCouponInfo();

							} else
							{
								MyApp.toastString("优惠卷号码有误或者是已添加过");
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}
	public void getCouponInfo()
	{

		HttpUtils http = new HttpUtils();
		JSONObject jo = new JSONObject();
		RequestParams params = new RequestParams();
		try
		{

			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());
		params.addHeader("Content-Type", "application/json");
		try
		{
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e)
		{
		}
		http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-shop.example/UserBonus/GetUserBonusInfo", params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{
						super.onStart();
						// A new dialog is created and shown for each load, and both onFailure and
						// onSuccess dismiss it.
						setProgress();
					}

					@Override
					public void onFailure(HttpException exception, String message)
					{
						MyApp.toastString("获取信息失败！！");
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String jsonString = responseInfo.result;

						try
						{
							JSONObject jo=new JSONObject(jsonString);
							String Data=jo.getString("Data");
							List<Coupon>couponInfos= JSON.parseArray(Data, Coupon.class);
							// a reload replaces the list shown so far
							CouponActivity.this.couponInfo.clear();
							// Clearing states alongside the list keeps the positions from an
							// earlier load from carrying over.
							states.clear();
							for(int i=0;i<couponInfos.size();i++)
							{
								// Coupons whose sync status is any string other than "false" are
								// skipped, so a list of five with two marked "true" shows three
								// rows.
								if(couponInfos.get(i).getSync_status().equals("false"))
								{
									CouponActivity.this.couponInfo.add(couponInfos.get(i));
								}
							}

							if (CouponActivity.this.couponInfo.size() > 0 && CouponActivity.this.couponInfo != null)
							{
								for (int i = 0; i < CouponActivity.this.couponInfo.size(); i++)
								{
									// Every row starts unselected. getView unboxes
									// states.get(position), so each shown position needs an entry
									// here.
									states.put(i, false);
								}
							} else
							{
								MyApp.toastString("优惠劵已使用完,请添加优惠劵");
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						// This runs even when parsing failed, and then the list shows whatever it
						// held after the clear.
						adapter.notifyDataSetChanged();
						progressDialog.dismiss();
					}

				});
	}

	/**
	 * Copies the chosen row's amount and id into the fields that the result intent in getView
	 * reads.
	 */
	private void setMoney(int position)
	{
		typeMoney = couponInfo.get(position).getType_money();

		bonusId = couponInfo.get(position).getBonus_id();

	}
	@SuppressLint("UseSparseArrays")
	class MyListAdapter extends BaseAdapter
	{
		private Context mContext;
		private View view;
		ViewHolder vh = null;
		Boolean Flag = false;

		public MyListAdapter(Context context)
		{
			this.mContext = context;
		}

		@Override
		public int getCount()
		{
			return couponInfo == null ? 0 : couponInfo.size();
		}

		@Override
		public Coupon getItem(int position)
		{
			return couponInfo.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view;

			if (convertView == null)
			{
				vh = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, null);// 初始view为当前item布局
				vh.money = (TextView) view.findViewById(R.id.textview_money);
				vh.endDate = (TextView) view.findViewById(R.id.textview_end_date);
				vh.maskLayout = view.findViewById(R.id.coupon_mask_layout);
				vh.UserFlag = (ImageView) view.findViewById(R.id.imageView_gou);
				view.setTag(vh);
			} else
			{
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}

			vh.money.setText(couponInfo.get(position).getType_money());
			// The end date is read as the part before "T", parsed as yyyy-MM-dd, then reformatted
			// with year, month and day markers.
			String[] temp = (couponInfo.get(position).getUse_end_date()).split("T");
			String endDate = "";
			if (temp.length > 0)
			{
				try
				{
					SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy年MM月dd日");
					Date date1 = oldFormatter.parse(temp[0]);
					endDate = newFormatter.format(date1);
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			// If parsing failed, endDate is still empty, so the row shows no date.
			vh.endDate.setText(endDate);

			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping a selected row unselects it, and tapping an unselected row selects
					// it.
					boolean selectState = false;
					if (states.get(position))
					{
						selectState = false;
					} else
					{
						selectState = true;
					}

					// Every row is cleared first, so selecting one row drops any earlier
					// selection.
					for (Integer key : states.keySet())
					{
						states.put(key, false);
					}

					states.put(position, selectState);
					// notifyDataSetChanged only schedules the redraw, so setMoney below runs
					// before the rows are bound again. For example, with three rows and row 1
					// tapped, states becomes {0:false, 1:true, 2:false}, and rebinding row 1
					// returns row 1's amount and id.
					MyListAdapter.this.notifyDataSetChanged();
					if (selectState)
					{
						setMoney(position);
					}

				}
			});
			boolean isSelect = states.get(position);
			// a selected coupon hands its amount and id back to the caller
			if (isSelect)
			{
				vh.maskLayout.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				intent.putExtra("typeMoney", typeMoney);
				intent.putExtra("Bonus_id", bonusId);
				// The caller reads the extras under the keys "typeMoney" and "Bonus_id". Once
				// finish runs, the mask change above is not seen for long.
				setResult(RESULT_OK, intent);
				finish();
			} else
			{
				vh.maskLayout.setVisibility(View.GONE);
			}
			return view;
		}

	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled convertView skips the
	 * findViewById lookups.
	 */
	private class ViewHolder
	{
		View view;
		TextView money;
		TextView endDate;
		View maskLayout;
		ImageView UserFlag;
	}
}
