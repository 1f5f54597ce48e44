/*
 * Lets the user pick pieces from a shop's price list and go on to payment. onCreate puts the shop
 * name in the title bar and shows whatever price list AroundBusiness already holds. It then
 * registers this activity as AroundBusiness's callback and requests this shop's list, which
 * getStorePriceListSuccess later swaps in on the UI thread. showTotal refreshes the badge and
 * total text from the adapter, and the iv_last button passes the adapter's order list and total to
 * Pay_Activity. saveBack registers a back action that returns to the home screen's around page.
 */
package com.dorvimex.yganxi.activities.around;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.pay.Pay_Activity;
import com.dorvimex.yganxi.activities.views.BadgeView;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.bean.GoodsInfoJson;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.AroundBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaDanActivity extends Activity implements PageBaseInterface,View.OnClickListener,AroundBusiness.AroundBusinessCallBack {
	private Activity instance;

	Navigation mNavigation;
	private ListView xiadan_list;

	/**
	 * setText pairs row i of this list with row i of list_txt, multiplying their "et" values.
	 */
	private List<Map<String,String>> list_et = new ArrayList<Map<String,String>>();
	private StorePriceListAdapter adapter;
	private ImageView iv_info;
	private ImageView iv_last;
	private TextView zongjia;
	private BadgeView badgeView;
	private List<Map<String, String>> list_txt=new ArrayList<Map<String,String>>();
	private List<StoreClothPriceInfo> clothPriceInfos;
	private Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
			finish();
		}
	}, "", R.drawable.red_back);

	private Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	}, "", -1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xiadan);
		iv_info=(ImageView) this.findViewById(R.id.iv_info);
		badgeView=new BadgeView(this, iv_info);
		xiadan_list = (ListView) this.findViewById(R.id.xiadan_list);
		this.instance = this;
		Intent intent = this.getIntent();
		String shop_name = intent.getStringExtra("shop_name");
		String shop_id=intent.getStringExtra("shop_id");
		System.out.println("--->>this is xiadan shop_id   "+shop_id);
		mNavigation = new Navigation();
		mNavigation.init((RelativeLayout) findViewById(R.id.title), shop_name, leftInfo, rightInfo);
		initStorePriceList();
		// The callback is bound before the request is sent, so the result of getStorePriceList can
		// reach this activity.
		AroundBusiness.getAroundBusiness_Quick().bindAroundBusinessCallBack(this);
		// shop_id is already a String; if the extra is missing, String.valueOf turns null into the
		// text "null".
		AroundBusiness.getAroundBusiness_Quick().getStorePriceList(String.valueOf(shop_id));

		zongjia=(TextView) this.findViewById(R.id.zongjia);
		iv_last=(ImageView) this.findViewById(R.id.iv_last);
		iv_last.setOnClickListener(this);
	}
	private void initStorePriceList(){
		// The adapter is given the list AroundBusiness currently holds; a later success gives it
		// the shop's new list.
		clothPriceInfos =AroundBusiness.getAroundBusiness_Quick().getStoreClothPriceInfos();
		adapter=new StorePriceListAdapter(this, clothPriceInfos);
		xiadan_list.setAdapter(adapter);
	}
	private void initData() {
		list_et.clear();
		// Both lists get 15 rows, each with "name" set to "0" through "14".
		for (int i = 0; i < 15; i++) {
			HashMap<String, String> map_count=new HashMap<String, String>();
			map_count.put("name", i+"");
			list_et.add(map_count);
			HashMap<String, String> map_txt=new HashMap<String, String>();
			map_txt.put("name", i+"");
			list_txt.add(map_txt);
		}
	}

	public static class ViewHolder {
	    TextView cloth_name;
		TextView price;
		TextView vip_price;
		EditText et;
	}

	class  ArroundAdapter extends BaseAdapter{

		private List<Map<String, String>> list;
		public ArroundAdapter(List<Map<String, String>> list){
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 解决edittext重复获得焦点的问题
		 */
		private Integer index = -1;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(instance).inflate(
						R.layout.item_xiadan, null);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				// The price shown in a freshly inflated row is copied into list_txt under "txt"
				// for that position.
				list_txt.get(position).put("txt", holder.price.getText().toString());
				holder.et = (EditText) convertView.findViewById(R.id.et);
				holder.et.setInputType(InputType.TYPE_CLASS_PHONE);
				holder.et.setEnabled(true);
				// The tag holds the row position; recycled views get it updated below, so the
				// listeners always refer to the row currently shown.
				holder.et.setTag(position);
				holder.et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// index remembers which row is being edited so focus can be restored after
						// the list rebinds its rows.
						index = (Integer) v.getTag();
					}
				});
				holder.et.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							index = (Integer) v.getTag();
						}
						// Returning false lets the EditText still handle the touch and take focus.
						return false;
					}
				});

				class MyTextWatcher implements TextWatcher {
					private ViewHolder mHolder;
					public MyTextWatcher(ViewHolder holder) {
						mHolder = holder;

					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Empty text is not stored, so a row keeps its last non-empty value.
						if (s == null || "".equals(s.toString())) {

						} else {
							// The position is read from the tag at change time, not captured at
							// creation, because this watcher stays with the view when it is
							// recycled for another row.
							int position = (Integer) mHolder.et.getTag();
							list.get(position).put("et", s.toString());
						}
					}
				}
				holder.et.addTextChangedListener(new MyTextWatcher(holder));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.et.setTag(position);
			}

			Object cmpTxt = list.get(position).get("et");
			if (cmpTxt != null && !"".equals(cmpTxt)) {
				// Setting the text fires the watcher, which writes the same value back to the row.
				holder.et.setText(cmpTxt.toString());
				badgeView.setText(cmpTxt.toString());
				setText();
			} else {
				holder.et.setText("");
			}

			// Every bound row loses focus and only the remembered row takes it back, so rebinding
			// does not leave focus on a recycled EditText.
			holder.et.clearFocus();
			if (index != -1 && index == position) {
				holder.et.requestFocus();
			}
			return convertView;
		}

	}

	/**
	 * Sums price times count over all rows, e.g. a row with price "12" and count "3" adds 36; rows
	 * missing either value are skipped.
	 */
	private void setText() {
		int int_zongjia=0;
		// list_txt needs at least as many rows as list_et, as initData gives them.
		for(int i=0;i<list_et.size();i++){
			String str_price=list_txt.get(i).get("et");
			System.out.println("--->>"+str_price);
			String str_count=list_et.get(i).get("et");
			System.out.println("--->>"+str_count);
			if(str_price!=null&&!"".equals(str_price)){
				if(str_count!=null&&!"".equals(str_count)){
					int_zongjia+=Integer.parseInt(str_price)*Integer.parseInt(str_count);
				}
			}
		}
		zongjia.setText(int_zongjia+"");
	}

	@Override
	public void saveBack() {
		addBack();
	}
	private void addBack() {
		// The runnable is stored with AppBusiness, to be run later as the back action.
		AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {

			@Override
			public void run() {

				// If the home screen is running, it is switched to its around page on its UI
				// thread; otherwise HomeActivity is opened at "around".
				if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
					final HomeActivity home = (HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity();
					home.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							home.changeToAround(true, 0);
						}
					});
				} else {
					HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(), "around", true);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_last:
				// Pay_Activity gets what was chosen, one order line per piece.
				ArrayList<GoodsInfoJson> orderList = adapter.getOrderList();
				Intent intent = new Intent(this,Pay_Activity.class);
				// AllPrice and Num travel as strings, Num being the order list's size; shopid is
				// parsed to an int, which throws NumberFormatException if the shop_id extra is
				// missing or not numeric.
				intent.putExtra("AllPrice", String.valueOf(adapter.getTotalPrice()));
				intent.putExtra("Num", String.valueOf(orderList.size()));
				intent.putExtra("shopid", Integer.parseInt(getIntent().getStringExtra("shop_id")));
				intent.putExtra("orderList", orderList);
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	@Override
	public void getStoreInfoListSuccess(ArrayList<StoreInfo> mStoreInfos) {

	}

	@Override
	public void getStoreInfoListFailed() {

	}

	@Override
	public void getStoreDetailListSuccess(ArrayList<StoreInfo> mStoreInfos) {

	}

	@Override
	public void getStoreDetailFailed() {

	}

	@Override
	public void getStorePriceListSuccess(ArrayList<StoreClothPriceInfo> storeClothPriceInfos) {
		// The new list is stored at once, but the adapter is rebuilt on the UI thread because list
		// views may only be changed there.
		clothPriceInfos=storeClothPriceInfos;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A fresh adapter replaces the old one, so showTotal and the pay button read from
				// this one from now on.
				adapter=new StorePriceListAdapter(XiaDanActivity.this, clothPriceInfos);
				xiadan_list.setAdapter(adapter);
			}
		});
	}

	/**
	 * Called by the adapter when a count changes: the badge shows the number of pieces, zongjia
	 * their total price.
	 */
	void showTotal() {
		int num = adapter.getOrderList().size();
		// An empty order clears the badge instead of showing 0.
		badgeView.setText(num == 0 ? "" : String.valueOf(num));
		// The total is formatted with StoreClothPriceInfo's shared df format.
		zongjia.setText(StoreClothPriceInfo.df.format(adapter.getTotalPrice()));
	}

	@Override
	public void getStorePriceFailed() {

	}
}
