/*
 * Price record for one of a shop's goods, built from a JSON string. The constructor passes
 * BeanBase the key names grouped by value type, together with the JSON. The set overloads, one for
 * each type, copy a value into the field for its key and ignore any other key.
 */
package com.dorvimex.yganxi.activities.around;

import com.dorvimex.yganxi.manager.beans.BeanBase;

import java.text.DecimalFormat;

public class StoreClothPriceInfo extends BeanBase{

	/**
	 * These key names fill the type arrays and are also what the set methods compare against.
	 */
	public static final String ID_KEY = "id";
	public static final String CAT_ID_KEY = "cat_id";
	public static final String USER_ID_KEY = "user_id";
	public static final String GOODS_NAME_KEY = "goods_name";
	public static final String GOODS_PRICE_KEY = "goods_price";
	public static final String VIP_PRICE_KEY = "vip_price";
	public static final String SHOP_ID_KEY = "shop_id";

	
	/**
	 * Formats with at least one integer digit and exactly two decimals, so 3.5 becomes "3.50" and
	 * 0.456 becomes "0.46".
	 */
	static DecimalFormat df=new DecimalFormat("##0.00"); 
	static String[] strVarName           = {GOODS_NAME_KEY};
	/**
	 * The ids are listed as long keys, so they match the comparisons in set(String, long).
	 */
	static String[] longVarName          = {SHOP_ID_KEY,ID_KEY,CAT_ID_KEY,USER_ID_KEY};
	/**
	 * Empty, like the set(String, Boolean) body.
	 */
	static String[] booleanVarName       = {};
	static String[] doubleVarName        = {GOODS_PRICE_KEY,VIP_PRICE_KEY};
	
	private long id; // 商品ID
	private long catId;//所属品类ID
	private long userId;//用户ID
	private String goodsName;//商品名称
	private double goodsPrice;//商品价格
	private double vipPrice;//VIP价格
	private long shopId; // 商家ID
	private boolean selected;
	
	/**
	 * The fields have no initializers, so any value a set call stores while the super constructor
	 * runs is not reset afterwards.
	 */
	public StoreClothPriceInfo(String jsonStr) {
		super(strVarName, longVarName, booleanVarName, doubleVarName, jsonStr);

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public double getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	@Override
	public void set(String key, String v) {
		// Only an exact, case-sensitive match on goods_name is stored.
		if (key.equals(GOODS_NAME_KEY))
			goodsName = v;
	}

	@Override
	public void set(String key, long v) {
		// For example, key "shop_id" with value 12 sets shopId to 12.
		if (key.equals(ID_KEY))
			id = v;
		else if (key.equals(USER_ID_KEY))
			userId = v;
		else if (key.equals(CAT_ID_KEY))
			catId = v;
		else if (key.equals(SHOP_ID_KEY))
			shopId = v;
	}

	@Override
	public void set(String key, Boolean v) {
		
	}

	@Override
	public void set(String key, double v) {
		// Only the two price keys are stored; any other double key is dropped.
		if (key.equals(GOODS_PRICE_KEY))
			goodsPrice = v;
		else if (key.equals(VIP_PRICE_KEY))
			vipPrice = v;
	}

}
