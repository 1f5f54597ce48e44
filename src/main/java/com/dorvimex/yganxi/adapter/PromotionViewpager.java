/*
 * Pages through a list of stores, each page showing picture, name, title, star rating and verified
 * badge. instantiateItem only inflates an empty page; setPrimaryItem fills it once it becomes the
 * current page, so neighbouring pages stay unfilled until shown. Because getItemPosition returns
 * POSITION_NONE, a data-set change recreates every page and the new current page is filled again.
 */
package com.dorvimex.yganxi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obmenia.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvimex.yganxi.bean.DefaultList;

import java.util.List;

/**
 * PromotionViewpager
 */
public class PromotionViewpager extends PagerAdapter {

	private static final String TAG = "HomeKVImagePageAdapter";

	private LayoutInflater inflater;

	private Context context;

	private List<DefaultList> kvinfos;

	private static final int HOME_STATE_NOMALSCREEN = 1;

	private static final int HOME_STATE_KVSCREEN = 2;

	private View currentView;

	private String firstUrl;

	public PromotionViewpager(Context context, List<DefaultList> KvInfos) {
		this.context = context;

		this.kvinfos = KvInfos;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;// 使notifyDataSetChanged()时所有页面都重新创建
	}

	@Override
	public int getCount() {
		// One page per store.
		return kvinfos.size() ;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with no data; setPrimaryItem fills it when it becomes current.
			View view_child = inflater.inflate(R.layout.detailbuttom_view, null);
			container.addView(view_child);
			return view_child;
	}

	@Override
	public boolean isViewFromObject(View v, Object arg1) {
		return v == arg1;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		// ViewPager calls this repeatedly with the same page; comparing identity with currentView
		// detects a new page, including a freshly recreated one.
		boolean changed = false;
		if (object instanceof View) {
			if (object != currentView) {
				changed = true;
			}
			currentView = (View) object;
		} else {
			if (object != null) {
				changed = true;
			}
			currentView = null;
		}

		// 仅在当前页切换时填充数据
		if (changed && currentView != null) {
			ImageView ivPicShow = (ImageView) currentView
					.findViewById(R.id.store_picture);
			TextView store_name = (TextView) currentView
					.findViewById(R.id.store_name);
			TextView viewpager_title = (TextView) currentView
					.findViewById(R.id.viewpager_title);
			LinearLayout starLinlayout = (LinearLayout) currentView
					.findViewById(R.id.star_lin_viewpager);
			ImageView show_yan = (ImageView) currentView
					.findViewById(R.id.iv_isapprove);
			RatingBar  rating =  (RatingBar) currentView.findViewById(R.id.ratingBarDyou);
			DefaultList bean = kvinfos.get(position);
			store_name.setText(bean.getShop_name());
			String pictureUrl = bean.getPicture();
			// A null picture URL skips loading, leaving whatever the view already shows.
			if (pictureUrl != null) {
				ImageLoader.getInstance().displayImage(pictureUrl, ivPicShow);
			}
			viewpager_title.setText(bean.getTitle());
			rating.setRating(bean.getStar());
			int star = bean.getStar();
			// Cleared so stars from an earlier fill of this page are not added twice.
			starLinlayout.removeAllViews();
			for (int i = 0; i < star; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.start_choose);
				starLinlayout.addView(imageView);
			}

			if (bean.getIs_verify() == 1) {
				show_yan.setVisibility(View.VISIBLE);
			} else {
				show_yan.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Bytes per row times row count, e.g. 400 bytes per row and 100 rows give 40000.
	 */
	public long getSizeInBytes(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private void kvClickForGetLink(String sLink) {

	}

}
