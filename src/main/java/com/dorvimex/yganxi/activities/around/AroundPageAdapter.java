/*
 * Binds a list of nearby stores to rows that show name, title, verified badge, rating stars,
 * picture and distance from the user's position. It also lets at most one store be picked through
 * each row's tick icon. Selection lives in three maps keyed by list position: states holds the
 * picked flag, while shopIds and shopNames, after any toggle, hold only the picked store's id and
 * name, with every other entry blank. A toggle clears all three, sets the new choice, writes the
 * id to shared preferences, informs the StateChangeListener and redraws. getShopId and getShopName
 * read the choice back for ForShopId callers, while tapping the rest of a row opens that store's
 * detail screen.
 */
package com.dorvimex.yganxi.activities.around;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obmenia.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvimex.yganxi.manager.beans.Distance;
import com.dorvimex.yganxi.manager.beans.LongitudeAndLatitude;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.tools.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class AroundPageAdapter extends BaseAdapter implements ForShopId {
	/**
	 * Picked flag per position, seeded false for each store in the constructor; getView unboxes
	 * it, so every bound position needs an entry.
	 */
	private Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();
	/**
	 * Until the first toggle each entry holds its own store's id; afterwards only the picked
	 * position can be non-empty.
	 */
	private Map<Integer, String> shopIds = new HashMap<Integer, String>();
	private Map<Integer, String> shopNames = new HashMap<Integer, String>();
	private ArrayList<StoreInfo> selectList = new ArrayList<StoreInfo>();
	private List<StoreInfo> storeInfos = new ArrayList<StoreInfo>();
	private Context context;
	/**
	 * One view per store, indexed by position; getView configures imageViews[position], so the
	 * array needs at least getCount() elements.
	 */
	private ImageView[] imageViews;
	private LongitudeAndLatitude here;
	String SHOP_ID_KEY = "shopId";

	public AroundPageAdapter(Context context, List<StoreInfo> storeInfos,
			ImageView[] imageViews, StateChangeListener stateChangeListener, LongitudeAndLatitude here) {
		this.context = context;
		// Keeps the caller's list object itself, so clearAdapterList empties the caller's list
		// too.
		this.storeInfos = storeInfos;
		this.imageViews = imageViews;
		this.stateChangeListener = stateChangeListener;
		this.here = here;

		// Seed the selection maps so every position starts unpicked and getView can read states
		// for it.
		for (int i = 0; i < storeInfos.size(); i++) {
			states.put(i, false);
			shopIds.put(i, String.valueOf(storeInfos.get(i).getShopId()));
			shopNames.put(i, storeInfos.get(i).getShopName());
		}
	}

	public static class ViewHolder {
		TextView store_name;
		ImageView iv_true;
		ImageView is_approve;
		TextView title;
		TextView distance;
		ImageView store_picture;
		Button iv_discount;
		LinearLayout star_lin;
		RatingBar bar;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Holder pattern: the view lookups run once per inflated row, and later binds reuse the
		// views stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_around, null);
			holder = new ViewHolder();
			holder.store_name = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.iv_true = (ImageView) convertView.findViewById(R.id.iv_true);
			holder.is_approve = (ImageView) convertView
					.findViewById(R.id.iv_isapprove);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.store_picture = (ImageView) convertView
					.findViewById(R.id.store_picture);
			holder.iv_discount = (Button) convertView
					.findViewById(R.id.iv_discount);
			// The discount button is hidden in every row.
			holder.iv_discount.setVisibility(View.GONE);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.star_lin = (LinearLayout) convertView
					.findViewById(R.id.star_lin);
			holder.bar = (RatingBar) convertView
					.findViewById(R.id.ratingBarDyou);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StoreInfo storeInfo = storeInfos.get(position);
		final long shopId = storeInfo.getShopId();

		if (storeInfo.getIsVerify() == 1) {
			holder.is_approve.setVisibility(View.VISIBLE);
		} else {
			holder.is_approve.setVisibility(View.GONE);
		}
		float starnum = (float) storeInfo.getStar();
		holder.bar.setRating(starnum);

		holder.store_name.setText(storeInfo.getShopName());
		holder.title.setText(storeInfo.getTitle());

		String stores = storeInfo.getAddressPoint();
		// addressPoint must be a "latitude,longitude" pair: for "31.2,121.5" la is 31.2 and lo is
		// 121.5, and the distance from here is then formatted by NumberUtils.
		String[] strs = stores.split("[,]");
		Double la = Double.parseDouble(strs[0]);
		Double lo = Double.parseDouble(strs[1]);
		double distance = Distance.fromUser(here, la, lo);
		String disKm = NumberUtils.distanceFormat(distance);
		holder.distance.setText(String.valueOf(disKm));

		ImageLoader.getInstance().displayImage(storeInfo.getPicture(),
				holder.store_picture);

		double star = storeInfo.getStar();
		int starNum = (int) star;
		System.out.println(starNum + "star==");

		// Recycled rows still hold the previous store's stars, so they are cleared before adding
		// one icon per whole star: a rating of 3.7 gives 3 icons while the RatingBar shows 3.7.
		holder.star_lin.removeAllViews();
		for (int i = 0; i < starNum; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.start_choose);
			holder.star_lin.addView(imageView);
		}

		// A new listener is set on every bind so it captures this position and store, since the
		// view may be recycled for another row.
		holder.iv_true.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(storeInfo.getShopId()
						+ "storeInfo.getShopId()" + storeInfo.getShopName());
				// 首先获取当前点击item处的按钮状态
				boolean selectState = !states.get(position);
				if (selectState) {
					// 通过回调接口,把按钮true状态传递给Fragment
					stateChangeListener.changeTabFlag(true);
				} else {
					stateChangeListener.changeTabFlag(false);
				}
				// 然后把所有按钮都设置为未选中状态
				for (Integer key : states.keySet()) {
					states.put(key, false);
				}

				// Blank every id and name, then refill only the picked position if the toggle
				// selected it; unselecting leaves all blank, so getShopId then returns "".
				for (Integer key : shopIds.keySet()) {
					shopIds.put(key, "");
					shopNames.put(key, "");
				}

				if (selectState) {
					shopIds.put(position, String.valueOf(storeInfo.getShopId()));
					shopNames.put(position, storeInfo.getShopName());
				}
				// Persists the picked id under "shopId", or an empty string when the store was
				// unselected.
				AppBusiness.saveInSharedPreferences(SHOP_ID_KEY, selectState ? String.valueOf(shopId) : "");
				// 最后设置选中状态
				states.put(position, selectState);

				// 通知适配器数据有变化
				notifyDataSetChanged();
			}
		});

		// 获取选中view
		boolean isSelect = states.get(position);
		if (isSelect) {
			holder.iv_true.setImageResource(R.drawable.order);
		} else {
			holder.iv_true.setImageResource(R.drawable.un_order);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the row itself opens the store's details; the long id is cast to int for
				// the "storeid" extra.
				Intent intent = new Intent(context, StoreDetailActivity.class);
				intent.putExtra("storeid", (int) storeInfo.getShopId());
				System.out.println("--->> this id shopIds view======"
						+ storeInfo.getShopId());
				intent.putExtra("StoreName", storeInfo.getShopName());
				System.out.println("--->>" + storeInfo.getShopName());
				context.startActivity(intent);
			}
		});
		// Sizes the matching entry in imageViews to fill its parent, scales it with FIT_XY and
		// tags it with the store's picture value.
		ImageView imageView = imageViews[position];
		imageView.setTag(storeInfos.get(position).getPicture());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return convertView;
	}

	/**
	 * 判断是否存在于选中的列表中
	 */
	private void judgeIfSeleted() {
		// selectList starts non-null, so unless it is set to null the loop marks each store that
		// selectList contains, as decided by StoreInfo.equals, as selected.
		if (selectList == null) {
			selectList = new ArrayList<StoreInfo>();
		} else {
			for (StoreInfo bean : storeInfos) {
				if (selectList.contains(bean)) {
					bean.setSelected(true);
				}
			}
		}
	}

	/**
	 * Empties the store list but leaves the selection maps as they were.
	 */
	public void clearAdapterList() {
		if (storeInfos != null) {
			storeInfos.clear();
		}
	};

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the StoreInfo.
		return position;
	}

	@Override
	public int getCount() {
		return storeInfos.size();
	}

	@Override
	public String getShopId() {
		// Returns the first non-empty id in the map's iteration order, or "" when none exists;
		// before any toggle every entry is filled, so the first store in that order is returned.
		String shopId = "";
		for (Integer key : shopIds.keySet()) {
			if (shopIds.get(key) != null && !shopIds.get(key).equals("")) {
				shopId = shopIds.get(key);
				break;
			}
		}
		return shopId;
	}

	@Override
	public String getShopName() {
		String name = "";
		// Walks shopIds' keys to read shopNames; both maps are always given the same keys, so this
		// follows the same first-non-empty rule as getShopId.
		for (Integer key : shopIds.keySet()) {
			if (shopNames.get(key) != null && !shopNames.get(key).equals("")) {
				name = shopNames.get(key);
				break;
			}
		}
		return name;
	}

	// 定义一个回调接口对象
	private StateChangeListener stateChangeListener;

}
