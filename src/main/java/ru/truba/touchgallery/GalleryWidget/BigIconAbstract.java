/*
 * Contract for filling a gallery pager and its bottom index strip from a list of pictures.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class BigIconAbstract {
	public abstract <PictureInfo> void setIconArray(ArrayList<PictureInfo> PicInfo,int pagerPosition ,final GalleryViewPager mViewPager , final LinearLayout mLinearBottom) ;
}
