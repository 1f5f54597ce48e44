/*
 * Hands thumbnail setup to the BigIconAbstract given at construction, so callers can change how
 * the pager is filled without changing their call.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ImpleThumbnail {

	Context context;
	BigIconAbstract bigIconabstract;

	public ImpleThumbnail(Context context,BigIconAbstract bigIconabstract) {
		this.context = context;
		this.bigIconabstract = bigIconabstract;
	}

	public <PictureInfo> void setMyPostThumbnail(ArrayList<PictureInfo> urlarr,
			int pagerPosition ,final GalleryViewPager mViewPager , final LinearLayout mLinearBottom) {
		// The arguments pass through unchanged, and all pager and indicator work happens in the
		// strategy.
		bigIconabstract.setIconArray(urlarr,pagerPosition ,mViewPager , mLinearBottom) ;
	}
}
