/*
 * Binds the goods lines of one order to list rows, filling the name, price and count text views of
 * each row. The list given to the constructor is read as is on every call, so it must not be null.
 */
package com.dorvimex.yganxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.bean.OrderGoods;

import java.util.List;

/**
 * Goods lines of one order: name, unit price and count.
 */
public class OrderDetail extends BaseAdapter {
	private Context context;
	private List<OrderGoods> list;

	public OrderDetail(Context context, List<OrderGoods> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Read live from the given list, so a changed list shows only after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its texts are overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.orderdetailitem, parent, false);
		}
		// Price is printed with two decimals and count prefixed with "x": 12.5 and 3 give "￥12.50"
		// and "x3".
		OrderGoods goods = list.get(position);
		((TextView) convertView.findViewById(R.id.orderdetail_name)).setText(goods.getGoods_name());
		((TextView) convertView.findViewById(R.id.orderdetail_price)).setText(String.format("￥%.2f", goods.getGoods_price()));
		((TextView) convertView.findViewById(R.id.orderdetail_number)).setText("x" + goods.getGoods_number());
		return convertView;
	}
}
