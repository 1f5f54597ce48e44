// Small stand-in replacement for the TouchGallery library (ru.truba.touchgallery), written from this app's calls.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that shows full-size pictures one per page.
 */
public class GalleryViewPager extends ViewPager {

	/**
	 * Lacks TouchGallery's zoom-aware touch handling.
	 */
	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
