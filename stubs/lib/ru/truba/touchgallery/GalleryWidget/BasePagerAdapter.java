// Small stand-in replacement for the TouchGallery library (ru.truba.touchgallery), written from this app's calls.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per item of the list; tells the listener when a different page becomes the current one.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	protected final List<?> mResources;
	private int mCurrentPosition = -1;
	private OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<?> resources) {
		this.mContext = context;
		this.mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition == position) {
			return;
		}
		// TouchGallery also resets the previous page's zoom here; this stub does not.
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public int getCount() {
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
