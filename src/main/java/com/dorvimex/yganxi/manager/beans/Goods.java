/*
 * Holds one product parsed from JSON by BeanBase. Ids, name and thumbnail address are strings;
 * market price, shop price, points and sort order are whole numbers. Getters and setters expose
 * each field.
 */
package com.dorvimex.yganxi.manager.beans;

public class Goods extends BeanBase {

	// 商品id
	static final public String GOODSID_KEY = "goods_id";
	// 种类id
	static final public String CATID_KEY = "cat_id";
	// 商品名称
	static final public String GOODSNAME_KEY = "goods_name";
	// 商品缩略图地址
	static final public String GOODSTHUMB_KEY = "goods_thumb";
	// 市场价
	static final public String MARKETPRICE_KEY = "market_price";
	// 本站价
	static final public String SHOPPRICE_KEY = "shop_price";
	// 所需积分
	static final public String INTEGRAL_KEY = "integral";
	// 类别排序
	static final public String SORTORDER_KEY = "sort_order";

	/**
	 * The ids stay strings, so an id sent as the number 42 is stored as "42". A missing key gives
	 * null.
	 */
	static String[] strVarName = { GOODSID_KEY, CATID_KEY, GOODSNAME_KEY,
			GOODSTHUMB_KEY };
	/**
	 * These four keys are read with optLong. A missing key gives -1, and a fractional number is
	 * cut to its whole part: a shop_price of 99.9 becomes 99. Code reading these fields has to
	 * treat -1 as "not sent" rather than as a value.
	 */
	static String[] longVarName = { MARKETPRICE_KEY, SHOPPRICE_KEY,
			INTEGRAL_KEY, SORTORDER_KEY };
	static String[] booleanVarName = {};
	static String[] doubleVarName = {};

	// 构造函数 传入json 字符串
	public Goods(String jsonStr) {
		super(strVarName, longVarName, booleanVarName, doubleVarName, jsonStr);
	}

	@Override
	public void set(String key, String val) {
		if (key.equals(GOODSID_KEY)) {
			goodsId = val;
		} else if (key.equals(CATID_KEY)) {
			catId = val;
		} else if (key.equals(GOODSNAME_KEY)) {
			goodsName = val;
		} else if (key.equals(GOODSTHUMB_KEY)) {
			goodsThumb = val;
		}
	}

	/**
	 * Called once per key in longVarName, in list order, while the base constructor runs; the
	 * goods_id and other strings are already set by then.
	 */
	@Override
	public void set(String key, long val) {
		if (key.equals(MARKETPRICE_KEY)) {
			marketPrice = val;
		} else if (key.equals(SHOPPRICE_KEY)) {
			shopPrice = val;
		} else if (key.equals(INTEGRAL_KEY)) {
			integral = val;
		} else if (key.equals(SORTORDER_KEY)) {
			sortOrder = val;
		}
	}

	/**
	 * Empty because booleanVarName and doubleVarName are empty, so the base never calls these two
	 * overloads for this class.
	 */
	@Override
	public void set(String key, Boolean val) {

	}

	@Override
	public void set(String key, double val) {

	}

	private String goodsId;// 商品id
	private String catId;// 种类id
	private String goodsName;// 商品名称
	private String goodsThumb;// 商品缩略图地址
	private long marketPrice;// 市场价
	private long shopPrice;// 本站价
	private long integral;// 所需积分
	private long sortOrder;// 类别排序

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}

	public long getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(long marketPrice) {
		this.marketPrice = marketPrice;
	}

	public long getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(long shopPrice) {
		this.shopPrice = shopPrice;
	}

	public long getIntegral() {
		return integral;
	}

	public void setIntegral(long integral) {
		this.integral = integral;
	}

	public long getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(long sortOrder) {
		this.sortOrder = sortOrder;
	}

}
