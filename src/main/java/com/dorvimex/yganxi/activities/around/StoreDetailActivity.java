/*
 * Shows one shop's detail page: a shop header, a preview of one comment and an auto-rotating
 * promotion pager, all inflated and stacked in a LinearLayout. onCreate wires the views first and
 * then fires three independent POST requests (shop detail, comments, promotions) keyed by the shop
 * id taken from the launching Intent. Each response fills its own part of the page, so they may
 * arrive in any order. detailList must have been filled by the detail response before the map and
 * phone actions can run. The pager advances by reposting message 40 to autoScrollHandler every
 * AUTO_SCROLL_TIMEOUT ms, stops while touched and stops for good in onDestroy.
 */
package com.dorvimex.yganxi.activities.around;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.adapter.CommentAdapter;
import com.dorvimex.yganxi.adapter.PromotionViewpager;
import com.dorvimex.yganxi.bean.CommentBean;
import com.dorvimex.yganxi.bean.DefaultList;
import com.dorvimex.yganxi.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 */
public class StoreDetailActivity extends SuperActivity implements View.OnClickListener  {
	/**
	 * Delay in milliseconds between two automatic page steps, used both for the first post and for
	 * every repost.
	 */
	public static final int AUTO_SCROLL_TIMEOUT = 5000;// 轮播图滚动时间
	private TextView tv_heard_left, tv_heard_title;
	private TextView tv_heard_right;
	private TextView title;
	TextView txt_store_name;
	TextView txt_shop_hours;
	private ImageView storedetail_picture;
	private RelativeLayout callPhone_relayout;
	private RelativeLayout map_position;
	private RelativeLayout price_relayout;
	private RelativeLayout comment_relayout;
	private ImageView detail_isapprove_iv;
	TextView detail_address;
	private TextView shopdetail_coupon_tv;
	TextView iv_phonenum;
	View headView;
	View buttomView;
	private View comment_item;
	Activity instance;
	/**
	 * Holds the parsed "Data" array of the detail response; only element 0 is ever read, and it
	 * stays null until that response arrives.
	 */
	private List<DefaultList> detailList;
	private LinearLayout linear;
	private List<DefaultList> PromotionList;
	private ViewPager kvViewPager;

	PromotionViewpager homeKvPagerAdapter;
	String StoreName;
	int shop_id;
	/**
	 * Comments in reverse server order; filled once by the comment response and handed whole to
	 * CommentActivity.
	 */
	private ArrayList<CommentBean> comment = new ArrayList<CommentBean>();
	private ListView xlistview;
	private LinearLayout stview;
	LinearLayout star_layout;
	CommentAdapter adapter;
	/**
	 * Drives the carousel: each message 40 moves one page forward, wrapping to the first page,
	 * then schedules the next message, so the loop runs until message 40 is removed.
	 */
	private Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 40:
				int curPosition = kvViewPager.getCurrentItem();
				curPosition++;
				// Wrap-around: with 3 pages, position 2 becomes 3, which is not below getCount()
				// 3, so it resets to 0.
				if (curPosition >= homeKvPagerAdapter.getCount()) {
					curPosition = 0;
				}
				kvViewPager.setCurrentItem(curPosition);
				autoScrollHandler.sendEmptyMessageDelayed(40, AUTO_SCROLL_TIMEOUT);
				break;

			}
		};
	};

	Navigation navigation;
	// Navigation 左上和右上的button控件
	Navigation.ButtonInfo btnleft = null;
	Navigation.ButtonInfo btnright = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before getTransferData, because the requests started there fill views
		// that initView looks up.
		setContentView(R.layout.store_detail_listview);
		instance = this;
		initView();
		getTransferData();// 获取上一个activity传来的数据
		getPromotion();// 获取促销信息数据

	}

	public void getTransferData() {
		// 接收上一个传过来的数据
		shop_id = getIntent().getIntExtra("storeid", 19);
		StoreName = getIntent().getStringExtra("StoreName");
		// 标题上的name
		tv_heard_title = (TextView) findViewById(R.id.tv_heard_title);
		// A missing or empty store name shows a fixed generic title instead.
		if (!Utils.isEmpty(StoreName)) {
			tv_heard_title.setText(StoreName.toString());
		} else {
			tv_heard_title.setText("店铺详情");
		}
		System.out.println("shop_id店铺详情" + shop_id);

		// Both requests are asynchronous; this method returns before either result is in.
		getDetailData(shop_id);// 获取店铺详情数据
		getCommentData(shop_id);// 获取评论信息数据

	}

	private void loadData(String shop_id) {

	}

	/**
	 * 初始化功能
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		xlistview = (ListView) findViewById(R.id.xlistview);
		linear = (LinearLayout) findViewById(R.id.linear);
		tv_heard_right = (TextView) findViewById(R.id.tv_heard_right);
		tv_heard_right.setVisibility(View.VISIBLE);
		tv_heard_right.setOnClickListener(this);
		tv_heard_left = (TextView) findViewById(R.id.tv_heard_left);
		tv_heard_left.setOnClickListener(this);

		// Inflated without a parent so they can be attached later; headView, comment_item and
		// buttomView all end up in linear once shop details arrive.
		headView = LayoutInflater.from(this).inflate(
				R.layout.store_detail, null);
		comment_item = LayoutInflater.from(this).inflate(
				R.layout.comment_item, null);
		// Stays hidden until the comment response supplies at least one comment to preview.
		comment_item.setVisibility(View.GONE);
		buttomView = LayoutInflater.from(this).inflate(
				R.layout.promotion_viewpager, null);
		map_position = (RelativeLayout) headView
				.findViewById(R.id.map_position);
		map_position.setOnClickListener(this);

		callPhone_relayout = (RelativeLayout) headView
				.findViewById(R.id.callPhone_relayout);
		callPhone_relayout.setOnClickListener(this);
		txt_store_name = (TextView) headView.findViewById(R.id.store_name);
		title = (TextView) headView.findViewById(R.id.shop_title);
		detail_isapprove_iv = (ImageView) headView
				.findViewById(R.id.detail_isapprove_im);

		storedetail_picture = (ImageView) headView
				.findViewById(R.id.storedetail_picture);
		storedetail_picture.setOnClickListener(this);
		detail_address = (TextView) headView
				.findViewById(R.id.shopdetail_address);
		iv_phonenum = (TextView) headView.findViewById(R.id.detail_phonenum);
		txt_shop_hours = (TextView) headView.findViewById(R.id.shopdetail_hours);

		shopdetail_coupon_tv = (TextView) headView
				.findViewById(R.id.shopdetail_coupon_tv);
		price_relayout = (RelativeLayout) headView
				.findViewById(R.id.price_relayout);
		price_relayout.setOnClickListener(this);
		comment_relayout = (RelativeLayout) headView
				.findViewById(R.id.comment_relayout);
		comment_relayout.setOnClickListener(this);
		// 轮播图的控件
		kvViewPager = (ViewPager) buttomView
				.findViewById(R.id.home_main_vp_kv);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_heard_left:
			finish();
			break;
		//下单
		case R.id.tv_heard_right:
			// The order screen gets the id as a String under "shop_id", while the picture screen
			// below gets it as an int under "storeid".
			Intent quickorder = new Intent(instance, OrderGroupActivity.class);
			quickorder.putExtra("shop_id", String.valueOf(shop_id));
			startActivity(quickorder);

			break;
		//店铺缩略图
		case R.id.storedetail_picture:

			Intent intent = new Intent(instance, StorePictureThume.class);
			intent.putExtra("storeid", shop_id);
			startActivity(intent);

			break;
		//地址
		case R.id.map_position:
			// Uses detailList from the detail response. Only the text before the first full-width
			// '（' is used as the map query, e.g. "XX路12号（近地铁站）" becomes "XX路12号".
			String allposition = detailList.get(0).getShop_address();
			String[] full = allposition.split("[（]");
			if (full.length > 0) {
				String detailposition = full[0];
				getRoad(detailposition);// 跳转地图显示该地址
			}
			break;
		//拨打电话
		case R.id.callPhone_relayout:
			callPhone();
			break;

		// 促销活动（下单）
		case R.id.price_relayout:
			Intent orderprice = new Intent(instance, OrderGroupActivity.class);
			orderprice.putExtra("shop_id", String.valueOf(shop_id));
			startActivity(orderprice);
			break;
		case R.id.comment_relayout:
			Intent commentintent = new Intent(instance, CommentActivity.class);
			// An empty comment list shows a toast instead of opening the comment screen.
			if (comment.size() != 0) {
				commentintent.putExtra("comment_list", comment);
				startActivity(commentintent);
			} else {
				Toast.makeText(instance, "评论列表为空..", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转百度地图
	 * 
	 */
	public void getRoad(String mes) {
		// address_point is split on ',' and the geo URI puts the second field first; e.g.
		// "116.40,39.90" gives "geo:39.9,116.4?q=" followed by the address.
		String Add = detailList.get(0).getAddress_point();
		String[] str = Add.split("[,]");
		// 目的的经纬度
		Double la = Double.parseDouble(str[0]);// 经度longitude (address_point is "lng,lat")
		Double lo = Double.parseDouble(str[1]);// 纬度latitude, first in the geo URI
		
		// startActivity throws when no installed app handles the geo URI; the catch turns that
		// into an information dialog whose button only dismisses it.
		try {
			Uri mUri = Uri.parse("geo:" + lo + "," + la + "?q=" + mes);
			Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(mIntent);
		} catch (Exception e1) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您的手机没有安装百度地图软件,\n请在安装后再使用该功能。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}

	/**
	 * 自定义提示拨打电话
	 */
	private void callPhone() {
		AlertDialog.Builder bu = new AlertDialog.Builder(this);
		View viewphone = LayoutInflater.from(this).inflate(
				R.layout.store_show_phone_dialog, null);
		TextView determine = (TextView) viewphone.findViewById(R.id.determine);
		TextView showPhone = (TextView) viewphone.findViewById(R.id.showphone);
		determine.setText("热线电话");
		// The number comes from detailList, so the detail response must have arrived first.
		showPhone.setText(detailList.get(0).getShop_phone());

		bu.setView(viewphone);
		bu.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming places the call directly with ACTION_CALL on a "tel:" URI; cancelling
				// only closes the dialog.
				Intent in = new Intent();
				in.setAction("android.intent.action.CALL");
				Uri uri = Uri.parse("tel:"
						+ detailList.get(0).getShop_phone().toString());
				in.setData(uri);
				startActivity(in);
			}
		});
		bu.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		bu.create().show();
	}

	/**
	 * 获取cleanerShop/GetCleanerShopDetail接口的数据
	 * 
	 * @param shop_id
	 */
	private void getDetailData(int shop_id) {
		HttpUtils httpUtils = new HttpUtils();
		// The request body is the JSON object {"shop_id": id} sent as UTF-8 with a JSON content
		// type.
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			jsonObject.put("shop_id", shop_id);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "Utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.laundry-shop.example/CleanerShop/GetCleanerShopDetail",
				params, new RequestCallBack<String>() {
					// 请求成功调用的方法
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;

						try {
							JSONObject jsonObject_success = new JSONObject(
									jsonString);
							// The "Data" field holds a JSON array that fastjson maps onto
							// DefaultList objects; a missing field or bad JSON is only printed,
							// leaving the page unfilled.
							String Data = jsonObject_success.getString("Data");
							// 列表数据
							detailList = JSON.parseArray(Data,
									DefaultList.class);

							setData(detailList);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// 请求开始掉的方法
					@Override
					public void onStart() {
						super.onStart();
					}

					// 请求失败调用的方法
					@Override
					public void onFailure(HttpException error, String msg) {

					}

				});
	}

	private void setData(List<DefaultList> detailList) {
		// An empty list yields null, and then nothing is shown or attached.
		DefaultList beanData = detailList.isEmpty() ? null : detailList.get(0);
		if (beanData != null) {
			// 店名
			txt_store_name.setText(beanData.getShop_name().toString());
			// 口号
			title.setText(beanData.getTitle());
			// 认证认证信息
			int verify = beanData.getIs_verify();
			// Only is_verify == 1 counts as verified; showVerify(true) hides the badge, any other
			// value shows it.
			if (verify == 1) {
				showVerify(true);
			} else {
				showVerify(false);
			}

			// 店址
			detail_address.setText(beanData.getShop_address());

			// 现在的经纬度转换成浮点
			String Add = beanData.getAddress_point();
			String[] str = Add.split("[,]");
			Double Latitude = Double.valueOf(Double.parseDouble(str[0]));
			Double Longitude = Double.valueOf(Double.parseDouble(str[1]));

			// 营业时间
			String Shop_hours = beanData.getShop_hours();
			txt_shop_hours.setText(Shop_hours);
			// 店铺缩略图
			String shopPicture_url = beanData.getPicture();

			ImageLoader.getInstance().displayImage(shopPicture_url,
					storedetail_picture);

			// 拨打热线
			String Shop_phone = beanData.getShop_phone();
			iv_phonenum.setText(Shop_phone);

			// Attaching here keeps the page order header, comment preview, promotion pager, and it
			// happens only after a shop record has arrived.
			linear.addView(headView);

			linear.addView(comment_item);

			linear.addView(buttomView);

		}
	}

	private void showVerify(boolean b) {

		if (b == true) {
			detail_isapprove_iv.setVisibility(View.GONE);
		} else {
			detail_isapprove_iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 促销信息获取
	 */
	public void getPromotion() {
		HttpUtils httpUtils = new HttpUtils();
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();

		// The promotion request sends an empty JSON object "{}"; it does not depend on the shop
		// id.
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "Utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.laundry-shop.example/CleanerShop/GetCleanerShopForTG", params,
				new RequestCallBack<String>() {
					// 请求成功调用的方法
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						try {
							JSONObject jsonObject_success = new JSONObject(
									jsonString);
							String Data = jsonObject_success.getString("Data");
							// 列表数据
							PromotionList = JSON.parseArray(Data,
									DefaultList.class);

							// The adapter is created per response; startAutoRollThread reads its
							// count, so it must be set before that call.
							homeKvPagerAdapter = new PromotionViewpager(
									instance, PromotionList);
							kvViewPager.setAdapter(homeKvPagerAdapter);
							startAutoRollThread();
							// The limit equals the number of promotions, so every page stays
							// created while scrolling.
							kvViewPager.setOffscreenPageLimit(PromotionList
									.size());
							kvViewPager
									.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											// A press pauses rotation, moves change nothing, and
											// any other action (such as up or cancel) restarts the
											// timer from zero. Returning false lets the ViewPager
											// still handle the swipe.
											if (event.getAction() == MotionEvent.ACTION_DOWN) {
												stopAutoRollThread();
											} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
												// nothing
											} else {
												startAutoRollThread();
											}
											return false;
										}
									});

							kvViewPager
									.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
										@Override
										public void onPageScrollStateChanged(

										int arg0) {
										}

										@Override
										public void onPageScrolled(int arg0,
												float arg1, int arg2) {
										}

										@Override
										public void onPageSelected(int arg0) {
										}
									});

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// 请求开始掉的方法
					@Override
					public void onStart() {
						super.onStart();
					}

					// 请求失败调用的方法
					@Override
					public void onFailure(HttpException error, String msg) {

					}

				});
	}

	private void startAutoRollThread() {
		// Clearing pending messages first keeps at most one message 40 queued, so repeated calls
		// do not speed up the rotation.
		stopAutoRollThread();
		// With zero promotions no message is posted and the pager stays still.
		if (kvViewPager != null && homeKvPagerAdapter.getCount() > 0) {
			autoScrollHandler.sendEmptyMessageDelayed(40, AUTO_SCROLL_TIMEOUT);
		}
	}

	private void stopAutoRollThread() {
		autoScrollHandler.removeMessages(40);
	}

	/**
	 * 设置透明度
	 */
	private void setAlpha(ImageView imageView, float alpha) {
		// View alpha on an ImageView takes a float only from Honeycomb on; older versions leave
		// the image unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageView.setAlpha(alpha);
		}
	}

	/**
	 * 获得评论信息数据
	 * 
	 * @param shop_id
	 */
	private void getCommentData(int shop_id) {
		HttpUtils httpUtils = new HttpUtils();
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			// Same request shape as the detail call: {"shop_id": id} as UTF-8 JSON.
			jsonObject.put("shop_id", shop_id);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "Utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.laundry-shop.example/FriendCommend/GetFriendCommendInfo", params,
				new RequestCallBack<String>() {
					// 请求成功调用的方法
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						final String jsonString = responseInfo.result;
						try {
							JSONObject jsonObject_success = new JSONObject(
									jsonString);

							String Data = jsonObject_success.getString("Data");

							// 列表数据

							ArrayList<CommentBean> comments = (ArrayList<CommentBean>) JSON
									.parseArray(Data, CommentBean.class);
							// Appends in reverse, so server order [A, B, C] is stored as [C, B, A]
							// and the preview shows C.
							for (int i = comments.size() - 1; i >= 0; i--) {
								comment.add(comments.get(i));
							}

							if (comment != null && comment.size() != 0) {
								CommentBean commentInfo = comment.get(0);
								ImageView headImage = (ImageView) comment_item
										.findViewById(R.id.user_icon);
								// The head image path from the server is relative, so the site's
								// base address is prepended.
								ImageLoader.getInstance().displayImage(
										"http://www.laundry-shop.example"
												+ commentInfo.getHeadImg(),
										headImage);

								TextView username = (TextView) comment_item
										.findViewById(R.id.store_name);
								username.setText(commentInfo.getNick_name());

								RatingBar ratingBar = (RatingBar) comment_item
										.findViewById(R.id.ratingBarDyou);
								// The star value goes through Float.valueOf, so it must be text or
								// a number that parses as a float.
								ratingBar.setRating(Float.valueOf(commentInfo
										.getStars()));
								TextView title = (TextView) comment_item
										.findViewById(R.id.title);
								title.setText(commentInfo.getContext());
								comment_item.setVisibility(View.VISIBLE);
							}

							// The same head and bottom views are then registered as the list's
							// header and footer.
							xlistview.addHeaderView(headView);
							xlistview.addFooterView(buttomView);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

					// 请求开始掉的方法
					@Override
					public void onStart() {
						super.onStart();
					}

					// 请求失败调用的方法
					@Override
					public void onFailure(HttpException error, String msg) {

					}

				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing message 40 stops further posts that would keep stepping the pager after the
		// page is gone.
		stopAutoRollThread();// 轮播图随页面结束
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delegates unchanged, so back and other keys behave as in the parent.
		return super.onKeyDown(keyCode, event);
	}

}
