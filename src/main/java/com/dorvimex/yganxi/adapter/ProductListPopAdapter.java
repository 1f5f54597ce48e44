/*
 * Shows a pop-up list of category tab titles with a check mark on at most one. The check map is
 * rebuilt by setList, which checks the first entry, and by setitemCheck, which checks the given
 * position and redraws; getView only reads it.
 */
package com.dorvimex.yganxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.bean.TabLinkBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：产品列表的弹出商品类别适配器
 */
public class ProductListPopAdapter extends TAdapter<TabLinkBean> {

	private Map<Integer, Boolean> itemChek = new HashMap<Integer, Boolean>();

	public ProductListPopAdapter(Context mContext) {
		super(mContext);
	}

	public ProductListPopAdapter(Context mContext,
			List<TabLinkBean> array) {
		super(mContext);
		// Sets the list directly, so no entry is checked until setList or setitemCheck runs.
		this.mList = array;

	}

	@Override
	public void setList(List<TabLinkBean> list) {
		super.setList(list);
		for (int i = 0; i < mList.size(); i++) {
			if (i == 0)
				itemChek.put(i, true);
			else
				itemChek.put(i, false);

		}
	}

	/**
	 * A position outside the list leaves every entry unchecked.
	 */
	public void setitemCheck(int item) {
		for (int i = 0; i < mList.size(); i++) {
			if (item == i)
				itemChek.put(i, true);
			else
				itemChek.put(i, false);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.product_list_popub_item, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_list_type);

			holder.iv_tablink_true = (ImageView) convertView
					.findViewById(R.id.iv_tablink_true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(mList.get(position).getTabtitle());

		// Positions absent from the map count as unchecked; INVISIBLE keeps the icon's space so
		// titles stay aligned.
		if (itemChek != null && Boolean.TRUE.equals(itemChek.get(position)))
			holder.iv_tablink_true.setVisibility(View.VISIBLE);
		else
			holder.iv_tablink_true.setVisibility(View.INVISIBLE);
		return convertView;

	}

	static class ViewHolder {
		TextView nameTextView;
		ImageView iv_tablink_true;
	}
}
