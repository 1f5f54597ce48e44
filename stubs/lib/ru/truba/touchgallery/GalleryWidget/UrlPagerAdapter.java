// Small stand-in replacement for the TouchGallery library (ru.truba.touchgallery), written from this app's calls.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvimex.yganxi.bean.PictureInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Each page is an ImageView loading the item's picture URL (a PictureInfo or a plain String).
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<?> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = mResources.get(position);
		String url = item instanceof PictureInfo ? ((PictureInfo) item).getPicture() : item.toString();
		// TouchGallery uses a zoomable UrlTouchImageView; this is a plain ImageView.
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
