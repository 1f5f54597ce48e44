/*
 * Full-screen gallery for a list of pictures passed in the launching Intent, opened at a chosen
 * index. onCreate finds the pager and its index bar, reads the "url" list and the "position"
 * extra, and then gives them to ImpleThumbnail with a MyPostThumbnail. These steps must run in
 * that order, because getPeptide uses both the views and the extras.
 */
package com.dorvimex.yganxi.activities.around;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.obmenia.app.R;
import com.dorvimex.yganxi.bean.PictureInfo;
import com.dorvimex.yganxi.bean.SetImageIndex;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.BigIconAbstract;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.ImpleThumbnail;
import ru.truba.touchgallery.GalleryWidget.MyPostThumbnail;

// 点击放大指定位置处的图片.
public class ShopStoreBigIcon extends Activity {
	int position;
	ArrayList<PictureInfo> urlarr;
	private GalleryViewPager mViewPager;
	LinearLayout mLinearBottom;
	SetImageIndex<PictureInfo> imageIndex;
	ShopStoreBigIcon context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytiezi_viewpager);
		imageIndex = new SetImageIndex<PictureInfo>(context);
		init();
		getIconArray();
		getPeptide();
	}

	private void init() {
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		mLinearBottom = (LinearLayout) findViewById(R.id.viewpage_index);
	}

	// 获取图标arr
	public void getIconArray() {
		// The "url" extra must be a serializable ArrayList of PictureInfo, or this cast fails.
		urlarr = (ArrayList<PictureInfo>) getIntent().getSerializableExtra("url"); // 获取图标
		// With no "position" extra, the gallery opens at index 0, the first picture.
		position = getIntent().getIntExtra("position", 0); // 获取位置
	}

	// 添加图片到viewpager
	public void getPeptide() {
		BigIconAbstract bigIconabstract = new MyPostThumbnail(context);
		ImpleThumbnail impleThumbnail = new ImpleThumbnail(context,
				bigIconabstract);
		impleThumbnail.setMyPostThumbnail(urlarr, position, mViewPager,
				mLinearBottom);
	}

}
