/*
 * Lists hot stores in item_around rows with name, title, distance from the user's position, star
 * icons, rating, discount label, verification badge and picture. A map from position to checked
 * state keeps at most one store checked. A tap on the check icon first passes the shop's id, name
 * and verify flag to ShopIdInter, then flips that position, clears the rest, reports the new flag
 * to StateChangeListener and refreshes the list. Tapping elsewhere on the row starts
 * StoreDetailActivity for that shop.
 */
package com.dorvimex.yganxi.adapter;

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
 * Lint's InflateParams warning is suppressed because getView inflates item_around with a null
 * parent.
 */
@SuppressLint("InflateParams")
public class HotAdapter extends BaseAdapter {

	// View容器取出所管理的数据
	List<DefaultList> hotstore;
	Context context;
	StateChangeListener stateChangeListener;
	/**
	 * Position passed to Distance.fromUser as the origin for every row's distance.
	 */
	LongitudeAndLatitude here;

	// hashmap的状态 存储状态
	private Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();

	public HotAdapter(Context context, List<DefaultList> hotstore,
			StateChangeListener stateChangeListener, LongitudeAndLatitude here) {
		super();
		this.context = context;
		this.hotstore = hotstore;
		this.stateChangeListener = stateChangeListener;
		this.here = here;
		this.hotstore = hotstore;
		// Seeds false for every position present at construction, since getView and the click
		// handler unbox states.get(position); positions added to hotstore later have no entry and
		// would throw.
		for (int i = 0; i < hotstore.size(); i++) {
			states.put(i, false);
		}
	}

	// 对外提供一个引用方便获取店铺的key
	ShopIdInter idInter;

	/**
	 * Must be set before the first check-icon tap, because the three setters below forward to
	 * idInter without checking it.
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
		return hotstore.size();
	}

	@Override
	public Object getItem(int position) {
		return hotstore.get(position);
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
		final DefaultList storeInfo = hotstore.get(position);
		holder.store_name.setText(storeInfo.getShop_name());

		holder.title.setText(storeInfo.getTitle());
		// The point string is split on its comma into la and lo, for example "30.5,114.3" into
		// 30.5 and 114.3. A missing comma throws ArrayIndexOutOfBoundsException and a non-number
		// throws NumberFormatException.
		String[] strs = storeInfo.getAddress_point().split("[,]");
		Double la = Double.parseDouble(strs[0]);
		Double lo = Double.parseDouble(strs[1]);
		// Distance is measured from the user's located position (the fixed point before a fix).
		String disKm = NumberUtils.distanceFormat(Distance.fromUser(here, la, lo));
		holder.distance.setText(disKm + "");

		int star = storeInfo.getStar();
		// Clears stars left by the store this recycled row showed before, then adds one icon per
		// star, so star 4 gives four icons.
		holder.star_lin.removeAllViews();
		for (int i = 0; i < star; i++) {
			ImageView Iv = new ImageView(context);
			Iv.setImageResource(R.drawable.start_choose);
			holder.star_lin.addView(Iv);
		}
		// 将值赋给控件的值
		holder.bar.setRating(storeInfo.getStar());

		holder.iv_discount.setText("店铺价" + storeInfo.getShop_discount() + "折");

		// Sets visibility both ways so a recycled row cannot keep a badge from a verified store.
		if (storeInfo.getIs_verify() == 1) {
			holder.is_approve.setVisibility(View.VISIBLE);
		} else {
			holder.is_approve.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(storeInfo.getPicture(),
				holder.store_picture);

		// A new listener per bind captures the current position and storeInfo rather than the
		// row's earlier ones.
		holder.iv_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 传递参数
				setShopId(storeInfo.getShop_id());
				setShopName(storeInfo.getShop_name());
				setisverify(storeInfo.getIs_verify());
				// 选中状态的管理
				boolean selectState;
				// Inverts the stored state: a checked position becomes unchecked and reports
				// false, and an unchecked one becomes checked and reports true.
				if (states.get(position)) {
					// 如果现在就是选中状态 那就需要取消选中状态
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
				// All entries were cleared just before, so only this position can end up true.
				states.put(position, selectState);
				// 刷新列表显示
				notifyDataSetChanged();
			}
		});

		// Applied on every bind because recycled rows keep the icon of their previous position.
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
				// The detail screen receives the shop id under "storeid" and the name under
				// "StoreName".
				it.putExtra("storeid", storeInfo.getShop_id());// 利用key传入ID
				it.putExtra("StoreName", storeInfo.getShop_name());
				System.out.println(storeInfo.getShop_id() + "current-ID");
				context.startActivity(it);
			}

		});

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
