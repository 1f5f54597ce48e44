package com.dorvimex.yganxi.activities.around;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.bean.GoodsInfoJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per cloth price of the store: name, price / VIP price and a count field. Typed counts are
 * kept by position, so they survive view recycling; each change updates the order page's badge and
 * total.
 */
public class StorePriceListAdapter extends BaseAdapter {
	private XiaDanActivity context;
	private List<StoreClothPriceInfo> list;
	/**
	 * Maps row position to the text as typed. The value is "" after the field is cleared.
	 */
	private Map<Integer, String> counts = new HashMap<Integer, String>();
	/** Row whose count field had focus last; only that row gets focus back after rebinding. */
	private int index = -1;

	public StorePriceListAdapter(XiaDanActivity context, List<StoreClothPriceInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final XiaDanActivity.ViewHolder holder;
		if (convertView == null) {
			holder = new XiaDanActivity.ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xiadan, parent, false);
			holder.cloth_name = (TextView) convertView.findViewById(R.id.cloth_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.vip_price = (TextView) convertView.findViewById(R.id.vip_price);
			holder.et = (EditText) convertView.findViewById(R.id.et);
			holder.et.setInputType(InputType.TYPE_CLASS_PHONE);
			holder.et.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The tag holds the row position set in getView.
						index = (Integer) v.getTag();
					}
					return false;
				}
			});
			holder.et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Also fires for setText in getView, so rebinding stores the same value again
					// and recomputes the total.
					counts.put((Integer) holder.et.getTag(), s.toString());
					context.showTotal();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (XiaDanActivity.ViewHolder) convertView.getTag();
		}
		// The tag is set before setText so the watcher stores the text under this row.
		holder.et.setTag(position);
		StoreClothPriceInfo info = list.get(position);
		holder.cloth_name.setText(info.getGoodsName());
		holder.price.setText(StoreClothPriceInfo.df.format(info.getGoodsPrice()));
		holder.vip_price.setText(StoreClothPriceInfo.df.format(info.getVipPrice()));
		String count = counts.get(position);
		holder.et.setText(count == null ? "" : count);
		// A recycled field may still hold focus from another row. Only the last-touched row gets
		// focus back.
		holder.et.clearFocus();
		if (index == position) {
			holder.et.requestFocus();
		}
		return convertView;
	}

	/** What was chosen, one order line per piece (Pay_Activity gives each line goods_number 1). */
	public ArrayList<GoodsInfoJson> getOrderList() {
		ArrayList<GoodsInfoJson> order = new ArrayList<GoodsInfoJson>();
		for (Map.Entry<Integer, String> e : counts.entrySet()) {
			// Keys are positions, so the list must keep its order while counts are held.
			StoreClothPriceInfo info = list.get(e.getKey());
			// An empty count adds nothing. Example: "3" adds three lines for this cloth.
			for (int n = "".equals(e.getValue()) ? 0 : Integer.parseInt(e.getValue()); n > 0; n--) {
				GoodsInfoJson goods = new GoodsInfoJson();
				goods.setGoods_id(String.valueOf(info.getId()));
				goods.setGoods_name(info.getGoodsName());
				goods.setGoods_price(info.getGoodsPrice());
				goods.setRec_id("0");
				goods.setOrder_id("0");
				order.add(goods);
			}
		}
		return order;
	}

	/** Price × count summed over the rows. */
	public double getTotalPrice() {
		double total = 0;
		for (GoodsInfoJson goods : getOrderList()) {
			// Example: two pieces at 12.5 and one at 30 give 55.
			total += goods.getGoods_price();
		}
		return total;
	}
}
