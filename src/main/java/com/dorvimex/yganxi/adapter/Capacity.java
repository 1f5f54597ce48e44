/*
 * Lists stores in item_around rows with name, title, distance from the user's position, star icons
 * and rating, discount label, verification badge and picture. A per-position selection map allows
 * at most one checked store. Tapping a row's check icon toggles that position and clears all
 * others. It then reports shop id, name and verify flag through ShopIdInter and the new flag
 * through StateChangeListener, and redraws the list. Tapping the row itself opens
 * StoreDetailActivity with the shop id and name, and each bind also sets up the matching entry of
 * the imageViews array.
 */
package com.dorvimex.yganxi.adapter;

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
import com.dorvimex.yganxi.activities.around.StateChangeListener;
import com.dorvimex.yganxi.activities.around.StoreDetailActivity;
import com.dorvimex.yganxi.bean.DefaultList;
import com.dorvimex.yganxi.manager.beans.Distance;
import com.dorvimex.yganxi.manager.beans.LongitudeAndLatitude;
import com.dorvimex.yganxi.tools.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter工作：将数据与控件进行绑定装配 管理回收利用View
 */

public class Capacity extends BaseAdapter {
	// View容器取出所管理的数据
	List<DefaultList> stores;
	Context context;
	StateChangeListener stateChangeListener;
	private ImageView[] imageViews;
	/**
	 * Reference point passed to Distance.fromUser when each row's distance is computed.
	 */
	private LongitudeAndLatitude here;
	/**
	 * Maps list position to checked state; after any tap at most one entry is true.
	 */
	private Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();

	/**
	 * imageViews is read by position in getView, so it must hold at least as many entries as
	 * stores.
	 */
	public Capacity(Context context, List<DefaultList> stores,
			ImageView[] imageViews, StateChangeListener stateChangeListener, LongitudeAndLatitude here) {
		this.context = context;
		this.imageViews = imageViews;
		this.stateChangeListener = stateChangeListener;
		this.stores = stores;
		this.here = here;

		// Every position present at construction is seeded false, because getView and the click
		// handler unbox states.get(position). A position added to stores later has no entry and
		// would throw there.
		for (int i = 0; i < stores.size(); i++) {
			states.put(i, false);
		}
	}

	// 对外提供一个引用方便获取店铺的key
	ShopIdInter idInter;

	/**
	 * Must be called before any check icon is tapped, since setShopId, setShopName and setisverify
	 * call idInter directly.
	 */
	public void setShopInfo(ShopIdInter idInter) {
		this.idInter = idInter;
	}

	public void setShopId(int ShopId) {
		idInter.getShopId(ShopId);
	}

	public void setShopName(String ShopName) {
		idInter.getShopName(ShopName);
	}

	public void setisverify(int isverify) {
		idInter.getisverify(isverify);
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View content;
		ViewHolder holder;

		if (convertView == null) {
			// 装配View
			content = LayoutInflater.from(context).inflate(
					R.layout.item_around, null);
			holder = new ViewHolder(); // 先建立容器
			holder.store_name = (TextView) content
					.findViewById(R.id.store_name);
			holder.iv_true = (ImageView) content.findViewById(R.id.iv_true);
			holder.is_approve = (ImageView) content
					.findViewById(R.id.iv_isapprove);
			holder.title = (TextView) content.findViewById(R.id.title);
			holder.store_picture = (ImageView) content
					.findViewById(R.id.store_picture);
			holder.distance = (TextView) content.findViewById(R.id.distance);
			holder.star_lin = (LinearLayout) content
					.findViewById(R.id.star_lin);
			holder.iv_discount = (Button) content
					.findViewById(R.id.iv_discount);
			holder.bar = (RatingBar) content.findViewById(R.id.ratingBarDyou);

			content.setTag(holder); // 存入到一个容器中
		} else {
			content = convertView;
			holder = (ViewHolder) content.getTag(); // 从容器中拿出来
		}

		final DefaultList storeInfo = stores.get(position);
		holder.store_name.setText(storeInfo.getShop_name());

		holder.title.setText(storeInfo.getTitle());
		System.out.println(storeInfo.getShop_name());
		// address_point is split on the comma; the first part is parsed into la and the second
		// into lo, so "30.5,114.3" gives 30.5 and 114.3. A value without a comma throws
		// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		String[] strs = storeInfo.getAddress_point().split("[,]");
		Double la = Double.parseDouble(strs[0]);
		Double lo = Double.parseDouble(strs[1]);
		// Distance is measured from the user's located position (the fixed point before a fix).
		String disKm = NumberUtils.distanceFormat(Distance.fromUser(here, la, lo));
		holder.distance.setText(disKm + "");

		int star = storeInfo.getStar();
		// A recycled row still holds the previous store's star icons, so they are cleared before
		// adding one icon per star; a star value of 3 adds three icons.
		holder.star_lin.removeAllViews();
		for (int i = 0; i < star; i++) {
			ImageView Iv = new ImageView(context);
			Iv.setImageResource(R.drawable.start_choose);
			holder.star_lin.addView(Iv);
		}
		holder.iv_discount.setText("店铺价" + storeInfo.getShop_discount() + "折");

		// Both branches are needed because a recycled row may still show the badge; only is_verify
		// 1 shows it.
		if (storeInfo.getIs_verify() == 1) {
			holder.is_approve.setVisibility(View.VISIBLE);
		} else {
			holder.is_approve.setVisibility(View.GONE);
		}

		// 将值赋给控件的值
		holder.bar.setRating(storeInfo.getStar());
		ImageLoader.getInstance().displayImage(storeInfo.getPicture(),
				holder.store_picture);
		// The listener is replaced on each bind so it captures this bind's position and storeInfo.
		holder.iv_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setShopId(storeInfo.getShop_id());
				setShopName(storeInfo.getShop_name());
				setisverify(storeInfo.getIs_verify());
				// 选中状态的管理
				boolean selectState;
				// The new state is the inverse of the stored one: an unchecked position becomes
				// true and calls changeTabFlag(true), and a second tap makes it false.
				if (states.get(position)) {
					selectState = false;
				} else {
					selectState = true;
				}

				if (selectState) {
					// 通知选中状态的变化
					stateChangeListener.changeTabFlag(true);
				} else {
					stateChangeListener.changeTabFlag(false);
				}
				// 先让状态全部变色，然后让点击图片变色
				for (Integer key : states.keySet()) {
					states.put(key, false);
				}
				states.put(position, selectState);
				// Redraws all rows so the previously checked row's icon switches back to un_order.
				notifyDataSetChanged();
			}
		});

		// The icon is set from states on every bind, because recycled rows keep the image of their
		// last position.
		if (states.get(position)) {
			holder.iv_true.setImageResource(R.drawable.order);
		} else {
			holder.iv_true.setImageResource(R.drawable.un_order);
		}

		// 点击该项进入店铺详情
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 传入一个意图
				Intent it = new Intent(context, StoreDetailActivity.class);
				// The shop id is sent under the key "storeid" and the name under "StoreName".
				it.putExtra("storeid", storeInfo.getShop_id());// 利用key传入ID
				it.putExtra("StoreName", storeInfo.getShop_name());
				System.out.println(storeInfo.getShop_id() + "current-ID");
				context.startActivity(it);
			}

		});

		// 为对应位置的图片设置标签、布局与缩放方式
		ImageView iv = imageViews[position];
		// imageViews[position] is configured on every bind: tagged with the picture URL, sized to
		// fill its parent and scaled with FIT_XY.
		iv.setTag(stores.get(position).getPicture());
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return content;
	}

	// 建立内部类缓存控件
	public class ViewHolder {
		TextView store_name;
		ImageView is_approve;
		ImageView iv_true;
		TextView title;
		ImageView store_picture;
		TextView distance;
		LinearLayout star_lin;
		Button iv_discount;
		RatingBar bar;
	}
}
