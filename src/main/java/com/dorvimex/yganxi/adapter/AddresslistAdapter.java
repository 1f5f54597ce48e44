/*
 * Binds a list of UserAddress records to rows inflated from the addressitem layout. Each row shows
 * the consignee and mobile number, the address, and an icon marking the default address. Rows are
 * recycled through a ViewHolder kept in the view tag, so getView rebinds every field it sets. The
 * flag given at construction decides whether the edit icon stays in each row.
 */
package com.dorvimex.yganxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.bean.UserAddress;

import java.util.List;

public class AddresslistAdapter extends BaseAdapter {
	/**
	 * When false, getView hides the edit icon of every row; when true it leaves the icon as the
	 * layout inflates it.
	 */
	private boolean flag;
	public Context context;
	public List<UserAddress> data;
	public LayoutInflater inflater = null;

	public AddresslistAdapter(Context context, List<UserAddress> data,
			boolean flag) {
		this.context = context;
		this.data = data;
		this.flag = flag;
		inflater = LayoutInflater.from(context);

	}

	public int getCount() {
		// Both branches return data.size(), so an empty list gives 0; a null list throws.
		if (data.size() != 0) {
			return data.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.addressitem, null);
			holder.addressitem_address_name_phone = (TextView) convertView
					.findViewById(R.id.addressitem_address_name_phone);
			holder.addressitem_address_address = (TextView) convertView
					.findViewById(R.id.addressitem_address_address);
			holder.addressitem_isdef = (ImageView) convertView
					.findViewById(R.id.addressitem_isdef);
			holder.addressitem_edit = (ImageView) convertView
					.findViewById(R.id.addressitem_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserAddress address = data.get(position);
		// A lone address always gets the default icon, whatever its is_default value.
		if (data.size() == 1) {
			holder.addressitem_isdef.setImageResource(R.drawable.order);
		} else {
			// Only the string "1" counts as default; any other value, for example "0", gets the
			// plain icon.
			if (address.getIs_default().equals("1")) {
				holder.addressitem_isdef.setImageResource(R.drawable.order);
			} else {// 复用的行可能带着默认地址的图
				holder.addressitem_isdef.setImageResource(R.drawable.shop_addr_plain);
			}
		}
		// Consignee and mobile share one line, separated by two spaces, for example "Li
		// 13800000000".
		holder.addressitem_address_name_phone.setText(address.getConsignee()
				+ "  " + address.getMobile());
		holder.addressitem_address_address.setText(address.getAddress());
		if (flag == false) {
			holder.addressitem_edit.setVisibility(View.GONE);
		}
		return convertView;
	}

}
