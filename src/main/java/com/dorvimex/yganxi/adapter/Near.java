/*
 * Binds a list of stores to rows showing name, title, picture, distance from the user, stars,
 * discount and a verified badge, and tracks at most one selected store. The constructor fills a
 * position-to-boolean map with false for every store; getView reads it to pick the selection icon,
 * and that icon's click handler rewrites it. On that click the store's id, name and verify flag
 * first go through setShopId, setShopName and setisverify to the ShopIdInter given by setShopInfo,
 * then the StateChangeListener learns whether a store is now selected. Tapping elsewhere on a row
 * opens the store's detail screen.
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

public class Near extends BaseAdapter {

	/**
	 * Receiver of the shop data sent by the three setters below; it must be set through
	 * setShopInfo before any selection icon is tapped, since the setters call it directly.
	 */
	ShopIdInter idInter;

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

	Context context;
	List<DefaultList> stores;
	StateChangeListener stateChangeListener;
	LongitudeAndLatitude here;

	public Near(Context context, List<DefaultList> resp,
			StateChangeListener stateChangeListener, LongitudeAndLatitude here) {
		this.context = context;
		this.stores = resp;
		this.stateChangeListener = stateChangeListener;
		this.here = here;
		stores = resp;
		// Field initializers run before this body, so states already exists here; every position
		// starts unselected.
		for (int i = 0; i < stores.size(); i++) {
			states.put(i, false);
		}
	}

	private Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();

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
		ViewHolder holder;
		// Rows are inflated once and their child views cached in a ViewHolder tag; recycled rows
		// reuse it, so every view below is reset on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_around, null);
			holder = new ViewHolder();
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.iv_true = (ImageView) convertView.findViewById(R.id.iv_true);
			holder.is_approve = (ImageView) convertView.findViewById(R.id.iv_isapprove);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.store_picture = (ImageView) convertView
					.findViewById(R.id.store_picture);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.star_lin = (LinearLayout) convertView
					.findViewById(R.id.star_lin);
			holder.iv_discount = (Button) convertView
					.findViewById(R.id.iv_discount);
			holder.bar = (RatingBar) convertView.findViewById(R.id.ratingBarDyou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DefaultList storeInfo = stores.get(position);
		holder.store_name.setText(storeInfo.getShop_name());
		holder.title.setText(storeInfo.getTitle());

		String str = storeInfo.getAddress_point();
		// The point is split on its comma; the first part becomes la and the second lo, so
		// "30.5,114.3" gives 30.5 and 114.3.
		String[] strs = str.split("[,]");// 注意特殊字符的转义
		Double la = Double.parseDouble(strs[0]);
		Double lo = Double.parseDouble(strs[1]);
		// Distance is measured from the user's located position (the fixed point before a fix).
		double distance = Distance.fromUser(here, la, lo);
		String disKm = NumberUtils.distanceFormat(distance);
		holder.distance.setText(disKm + "");
		int star = storeInfo.getStar();
		// Cleared first because a recycled row still holds the star images of the store it showed
		// before.
		holder.star_lin.removeAllViews();
		for (int i = 0; i < star; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.start_choose);
			holder.star_lin.addView(imageView);
		}
		holder.bar.setRating(storeInfo.getStar());
		holder.iv_discount.setText("店铺价" + storeInfo.getShop_discount() + "折");
		if (storeInfo.getIs_verify() == 1) {
			holder.is_approve.setVisibility(View.VISIBLE);
		} else {
			holder.is_approve.setVisibility(View.GONE);
		}
		ImageLoader.getInstance()
				.displayImage(storeInfo.getPicture(), holder.store_picture);
		
		// Listeners are reattached on every bind so the handler captures this row's storeInfo and
		// position, not those of the view's earlier use.
		holder.iv_true.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setShopId(storeInfo.getShop_id());
				setShopName(storeInfo.getShop_name());
				setisverify(storeInfo.getIs_verify());
				
				boolean selectState;

                // Tapping the selected store clears the selection; tapping any other store selects
                // it. With position 2 selected, tapping 2 gives selectState false and
                // changeTabFlag(false), while tapping 4 gives true.
                if(states.get(position)) {
                    selectState = false;
                } else {
                    selectState = true;
                }
                if(selectState) {
                	stateChangeListener.changeTabFlag(true);
                }else{
                	stateChangeListener.changeTabFlag(false);
                }
                // 单选：先清除所有选中状态
                for(Integer key:states.keySet()) {
                	states.put(key, false);
                }
                
                states.put(position, selectState);

                // Redraws all rows so the previously selected row loses its icon too.
                notifyDataSetChanged();
			}
		});
		// Taken from the map, not from the recycled view, so a reused row never shows another
		// store's selection.
		if(states.get(position)) {
            holder.iv_true.setImageResource(R.drawable.order);
        } else {
        	holder.iv_true.setImageResource(R.drawable.un_order);
        }
		// The whole row opens StoreDetailActivity with the shop id under "storeid" and its name
		// under "StoreName".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreDetailActivity.class);
				intent.putExtra("storeid", storeInfo.getShop_id());
				intent.putExtra("StoreName", storeInfo.getShop_name());
				System.out.println(storeInfo.getShop_id() + "current-ID");
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView store_name;
		TextView title;
		ImageView store_picture;
		TextView distance;
		LinearLayout star_lin;
		Button iv_discount;
		RatingBar bar;
		ImageView iv_true;
		ImageView is_approve;
	}
}
