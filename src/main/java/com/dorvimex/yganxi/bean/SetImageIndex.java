/*
 * Builds and updates a row of page-indicator dots, one ImageView per list element, inside a
 * LinearLayout the caller supplies. initBottomView must run first with a non-null list, because it
 * creates the mViews array that changeViewState later walks. The selected dot gets the current
 * drawable at 0.8 alpha, and every other dot gets the plain drawable at 0.5.
 */
package com.dorvimex.yganxi.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmenia.app.R;

import java.util.ArrayList;

public class SetImageIndex<T> {
	private static final int HOME_STATE_KVSCREEN = 2;
	private static final float ADVERTISEMENT_RECT_UNSELECT_ALPHA = 0.5f;
	private static final float ADVERTISEMENT_RECT_SELECTED_ALPHA = 0.8f;

	/**
	 * 轮播条
	 */
	ImageView[] mViews;
	Context context;

	public SetImageIndex(Context context) {
		this.context = context;
	}

	/**
	 * Only the list size matters, not its elements: three URLs with id 1 add three dots, with the
	 * middle one highlighted. Dots are appended, so the layout keeps any children it already had.
	 */
	public void initBottomView(int id, LinearLayout mLinearBottom,
			ArrayList<T> urlarr) {

		if (null != urlarr) {

			mViews = new ImageView[urlarr.size()];

			for (int i = 0; i < urlarr.size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.item_ad_plan, null);
				ImageView imgView = (ImageView) view
						.findViewById(R.id.img_ad_plan);
				if (i == id) {
					imgView.setImageResource(R.drawable.global_page_control_current);
					setAlpha(imgView, ADVERTISEMENT_RECT_SELECTED_ALPHA);
				} else {
					imgView.setImageResource(R.drawable.global_page_control);
					setAlpha(imgView, ADVERTISEMENT_RECT_UNSELECT_ALPHA);
				}
				mLinearBottom.addView(view);
				mViews[i] = imgView;
			}
		}
	}
	
	/**
	 * An id outside 0 to length-1 leaves every dot unselected.
	 */
	public void changeViewState(int id){
		for (int i = 0; i < mViews.length; i++) {
			if (i == id) {
				mViews[i].setImageResource(R.drawable.global_page_control_current);
				setAlpha(mViews[i], ADVERTISEMENT_RECT_SELECTED_ALPHA);
			} else {
				mViews[i].setImageResource(R.drawable.global_page_control);
				setAlpha(mViews[i], ADVERTISEMENT_RECT_UNSELECT_ALPHA);
			}
		}
	}

	/**
	 * 设置图片透明度
	 * 
	 * @param imgView
	 * @param alpha
	 */
	@SuppressLint("NewApi")
	public void setAlpha(ImageView imgView, float alpha) {
		// Below API level 11, ImageView.setAlpha(float) is unavailable, so there the dots keep
		// full opacity and differ only by drawable.
		if (Build.VERSION.SDK_INT >= 11) {
			imgView.setAlpha(alpha);
		}
	}

}
