/*
 * Lists goods with normal and VIP prices and plus/minus controls, keeping an in-memory order. A
 * HashBag holds one copy of a product per unit ordered, so its count drives each row's quantity,
 * while a parallel list holds one GoodsInfoJson per unit. Each plus or minus tap changes both,
 * recomputes the totals and pushes shop id, total price, total count, the goods list and catId to
 * the hosting OrderGroupActivity before redrawing. The totals methods also report to the
 * PriceOrShopInter from setInterface, which must be set before the first tap.
 */
package com.dorvimex.yganxi.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.around.OrderActivity;
import com.dorvimex.yganxi.activities.around.OrderGroupActivity;
import com.dorvimex.yganxi.activities.around.PriceOrShopInter;
import com.dorvimex.yganxi.bean.GoodsInfoJson;
import com.dorvimex.yganxi.manager.beans.PriceList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

/**
 * 描述：产品列表类
 */
public class PriceListAdapter extends BaseAdapter {

	
	OrderActivity context;
	List<PriceList> priceList;
    PriceOrShopInter  orShopInter;
	/**
	 * After the first tap this is the same list object as list, since both helpers return it.
	 */
	ArrayList<GoodsInfoJson> addList = new ArrayList<GoodsInfoJson>();
	/**
	 * Ordered quantities: a product added three times has count 3, and uniqueSet yields each
	 * product once.
	 */
	private Bag productList = new HashBag();
	/**
	 * Holds only the most recently created entry.
	 */
	GoodsInfoJson goodsInfoJson;
	/**
	 * One entry per unit ordered, in tap order; grows on plus and shrinks on minus.
	 */
	ArrayList<GoodsInfoJson> list = new ArrayList<GoodsInfoJson>();
	/**
	 * Category id passed to the host on every quantity change.
	 */
	int catId;
	public PriceListAdapter(OrderActivity context,
			List<PriceList> priceList,int catId) {
		this.catId=catId;
		this.context = context;
		this.priceList = priceList;
	}
	
	public  void setInterface(PriceOrShopInter orShopInter){
		this.orShopInter=orShopInter;
	}



	@Override
	public int getCount() {
		return priceList.size();
	}

	@Override
	public Object getItem(int position) {
		return priceList.get(position);
	}
	public class ViewHolder {

		TextView price_name;
		TextView price_order_add;
		TextView price_order_cut;
		TextView price_order_num;
		TextView normal_price_num;
		TextView vip_price_num;
		ImageView user_icon;
		ImageView is_approve;
		TextView price_sprit;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final PriceList product = priceList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.price_list_item, null);
			holder = new ViewHolder();
			holder.price_name = (TextView) convertView
					.findViewById(R.id.price_name);

			holder.normal_price_num = (TextView) convertView
					.findViewById(R.id.normal_price_num);
			holder.vip_price_num = (TextView) convertView
					.findViewById(R.id.vip_price_num);
			holder.price_order_add = (TextView) convertView
					.findViewById(R.id.price_order_add);

			holder.price_order_cut = (TextView) convertView
					.findViewById(R.id.price_order_cut);

			holder.price_order_num = (TextView) convertView
					.findViewById(R.id.price_order_num);
			
			holder.price_sprit = (TextView) convertView
					.findViewById(R.id.price_sprit);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.price_name.setText(priceList.get(position).getGoods_name());
		holder.normal_price_num.setText(String.valueOf("￥"+priceList.get(position)
				.getGoods_price()));
		
		// A VIP price of zero or below means none: the VIP figure and its separator are hidden,
		// and the normal price is used for totals.
		if(priceList.get(position).getVip_price()<=0){
			holder.vip_price_num.setVisibility(View.GONE);
			holder.price_sprit.setVisibility(View.GONE);
		}else{
			holder.vip_price_num.setVisibility(View.VISIBLE);
			holder.price_sprit.setVisibility(View.VISIBLE);
			holder.vip_price_num.setText(String.valueOf("￥"+priceList.get(position).getVip_price()));
		}
			

		// Read from the bag on every bind, so quantities survive row recycling; a nonzero quantity
		// is shown in red, zero in black.
		int pnum = productList.getCount(product);
		if (pnum == 0)
			isShow(holder, false);
		else if (pnum > 0)
			isShow(holder, true);
		holder.price_order_num.setText(pnum + "");
		holder.price_order_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bag is updated before the totals are computed so they include this tap.
				productList.add(product);
				if(product.getVip_price()>0){
					addList = flagShop(product.getId()
							+ "", product.getGoods_name(),
							product.getVip_price());
				}else{
					addList = flagShop(product.getId()
							+ "", product.getGoods_name(),
							product.getGoods_price());
				}
							
				// The running OrderGroupActivity hosts this list (LocalActivityManager makes it the parent).
				OrderGroupActivity orderGroup = (OrderGroupActivity) context.getParent();
			    orderGroup.updateBottomStatus(product.getShop_id(),getTotalPrice(), 	
						getTotalNumber(), addList,catId);					
				notifyDataSetChanged();
			}
		});
		holder.price_order_cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes one unit; with none ordered the bag stays unchanged, so a count never
				// goes below zero.
				productList.remove(product, 1);
				if(product.getVip_price()>0){
					// The same price choice as on add, though removeflagShop finds the entry to
					// drop by name alone.
					addList = removeflagShop(product.getId()
							+ "", priceList.get(position).getGoods_name(),
							product.getVip_price());
				}else{
					addList = removeflagShop(product.getId()
							+ "", priceList.get(position).getGoods_name(),
							product.getGoods_price());
				}			
				OrderGroupActivity orderGroup = (OrderGroupActivity) context.getParent();		
				orderGroup.updateBottomStatus(product.getShop_id(),
						getTotalPrice(), getTotalNumber(), addList,catId);

				notifyDataSetChanged();
			}
		});

		return convertView;

	}

	private void isShow(ViewHolder holder, boolean flag) {
		if (flag) {
			holder.price_order_num.setTextColor(Color.parseColor("#ff0000"));
		} else {
			holder.price_order_num.setTextColor(Color.parseColor("#000000"));
		}

	}

	/**
	 * Sums effective unit price times count over distinct products: with A at VIP 8 ordered twice
	 * and B with no VIP price and normal price 5 ordered once, the result is 8×2 + 5×1 = 21. An
	 * empty bag returns 0 without calling orShopInter.
	 */
	public double getTotalPrice() {
		double totalPrice = 0;
		if (productList.size() != 0) {
			Iterator<?> itr = productList.uniqueSet().iterator();
			while (itr.hasNext()) {
				PriceList product = (PriceList) itr.next();
				
				if(product.getVip_price()>0){
					totalPrice += product.getVip_price() * productList.getCount(product);
				}else{
					totalPrice += product.getGoods_price() * productList.getCount(product);
				}
				
			}
			orShopInter.setShopPriceInteger(totalPrice);
			return totalPrice;
		}
		return totalPrice;
	}

	/**
	 * Counts every unit in the bag, so the same example gives 3; as with the price, orShopInter is
	 * told only when the bag is nonempty.
	 */
	public int getTotalNumber() {
		int totalNumber = 0;
		if (productList.size() != 0) {
			Iterator<?> itr = productList.uniqueSet().iterator();
			while (itr.hasNext()) {
				PriceList product = (PriceList) itr.next();
				totalNumber += productList.getCount(product);
			}
			orShopInter.setShopNumInteger(totalNumber);
			return totalNumber;
		}
		return totalNumber;
	}

	/**
	 * The goods' own id is stored as the goods id; the rec and order ids are always "0".
	 */
	private ArrayList<GoodsInfoJson> flagShop(String goods_id,
			String goods_name, Double goods_price) {
		// A new object per tap, so repeated units of one product become separate entries.
		goodsInfoJson = new GoodsInfoJson();
		goodsInfoJson.setGoods_id(goods_id);
		goodsInfoJson.setGoods_price(goods_price);
		goodsInfoJson.setGoods_name(goods_name);
		goodsInfoJson.setRec_id("0");
		goodsInfoJson.setOrder_id("0");
		list.add(goodsInfoJson);
		return list;
	}

	// 按商品名移除第一条匹配的记录
	private ArrayList<GoodsInfoJson> removeflagShop(String goods_id,
			String goods_name, Double goods_price) {
		
		// Removal goes through the iterator so the list may change during the loop; with no
		// matching name the list comes back unchanged.
		Iterator<GoodsInfoJson> iter = list.iterator();
		while (iter.hasNext()) {
			String s = iter.next().getGoods_name();
			if (s.equals(goods_name)) {
				iter.remove();
				break;
			}
		}
		return list;
	}

}
