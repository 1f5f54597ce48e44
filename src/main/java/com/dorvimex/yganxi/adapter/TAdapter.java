/*
 * Keeps a replaceable list and context for subclasses and answers count, item and id from that
 * list.
 */
package com.dorvimex.yganxi.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter over a list of T; subclasses only write getView.
 */
public abstract class TAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList;

	public TAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(List<T> list) {
		this.mList = list;
		// Tells the attached view to redraw with the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero until setList runs, so an empty view is shown instead of a crash.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		// Valid only after setList, as mList starts null.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
