/*
 * Fills the pager with a UrlPagerAdapter over the picture list and opens it at the requested
 * position. A SetImageIndex dot strip follows page changes through the adapter's item-change
 * callback.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.widget.LinearLayout;

import com.dorvimex.yganxi.bean.SetImageIndex;

import java.util.ArrayList;

public class MyPostThumbnail extends BigIconAbstract {

	Context context;
	SetImageIndex<com.dorvimex.yganxi.bean.PictureInfo> imageIndex;

	public MyPostThumbnail(Context context) {
		this.context = context;
	}

	/**
	 * 设置照片适配器 、坐标
	 */
	@Override
	public <PictureInfo> void setIconArray(ArrayList<PictureInfo> PicInfo, int pagerPosition, final GalleryViewPager mViewPager, LinearLayout mLinearBottom) {
		// A new helper is made on each call, and the listener below reads this field. A later call
		// therefore also redirects callbacks from adapters created earlier.
		imageIndex = new SetImageIndex<>(context) ;
		UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(context , PicInfo) ;
		// 设置图片改变的监听事件
		urlPagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				imageIndex.changeViewState(currentPosition);
			}
		});
		mViewPager.setOffscreenPageLimit(3); // 设置缓存
		mViewPager.setAdapter(urlPagerAdapter); // 设置照片适配器
		mViewPager.setCurrentItem(pagerPosition);
		// 初始化下方的坐标点
		imageIndex.initBottomView(pagerPosition,mLinearBottom , (ArrayList<com.dorvimex.yganxi.bean.PictureInfo>) PicInfo);
	}

}
