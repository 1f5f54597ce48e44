/*
 * Holds one store record parsed from JSON. The static key arrays group the JSON keys by value type
 * (text, whole number, boolean, decimal) and go to the superclass constructor along with the JSON
 * text. The set overloads, one per value type, assign a field by key and ignore keys they do not
 * know. The selected flag is a separate UI flag that parsing never touches.
 */
package com.dorvimex.yganxi.activities.around;

import com.dorvimex.yganxi.manager.beans.BeanBase;

import java.text.DecimalFormat;

public class StoreInfo extends BeanBase {

	/**
	 * Not listed in any key array, so only setSelected changes it; it starts false.
	 */
	private boolean selected;

	// 以下key用于解析json
	public final static String SHOP_ID_KEY = "shop_id";
	public final static String SHOP_NAME_KEY = "shop_name";
	public final static String NAME_KEY = "name";
	public final static String SHOP_PHONE_KEY = "shop_phone";
	public final static String SHOP_ADDRESS_KEY = "shop_address";
	public final static String APPLY_FOR_REASON_KEY = "apply_for_reason";
	public final static String ADDRESS_POINT_KEY = "address_point";
	public final static String TITLE_KEY = "title";
	public final static String SHOP_HOURS_KEY = "shop_hours";
	public final static String IS_GENERALIZE_KEY = "is_generalize";
	public final static String IS_APPROVE_KEY = "is_approve";
	public final static String APPLY_TIME_KEY = "apply_time";
	public final static String PICTURE_KEY = "picture";
	public final static String SORT_KEY = "sort";
	public final static String COUNT_KEY = "count";
	public final static String STAR_KEY = "star";
	public final static String IS_VERIFY_KEY = "is_verify";
	public final static String shop_discount = "shop_discount";

	/**
	 * Two-decimal pattern, e.g. 4.5 formats as "4.50".
	 */
	static DecimalFormat df = new DecimalFormat("##0.00");// 格式化小数

	/**
	 * Keys whose values are text; each is matched in set(String, String).
	 */
	static String[] strVarName = new String[] { SHOP_NAME_KEY,
			NAME_KEY, SHOP_PHONE_KEY, SHOP_ADDRESS_KEY, APPLY_FOR_REASON_KEY,
			ADDRESS_POINT_KEY, TITLE_KEY, SHOP_HOURS_KEY, APPLY_TIME_KEY,
			PICTURE_KEY };

	/**
	 * Keys read as long, matched in set(String, long); flags such as is_verify and is_approve are
	 * stored as numbers here, not booleans.
	 */
	static String[] longVarName = new String[] { SHOP_ID_KEY,
			IS_GENERALIZE_KEY, IS_APPROVE_KEY, IS_VERIFY_KEY, COUNT_KEY };

	/**
	 * Empty, which matches the set(String, Boolean) override that stores nothing.
	 */
	static String[] booleanVarName = new String[] {};

	/**
	 * Keys read as double, matched in set(String, double): sort and star.
	 */
	static String[] doubleVarName = new String[] { SORT_KEY, STAR_KEY };

	private long shopId;
	private String shopName;
	private String name;
	private String shopPhone;
	private String shopAddress;
	private String applyForReason;
	private String addressPoint; // 经纬度坐标 , 用 "," 隔开
	private String title;
	private String shopHours;
	private long isGeneralize;
	private long isApprove;
	private String applyTime;
	private String picture;
	private double sort;
	private long count;
	private double star;
	private long isVerify;
	
	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getApplyForReason() {
		return applyForReason;
	}

	public void setApplyForReason(String applyForReason) {
		this.applyForReason = applyForReason;
	}

	public String getAddressPoint() {
		return addressPoint;
	}

	public void setAddressPoint(String addressPoint) {
		this.addressPoint = addressPoint;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShopHours() {
		return shopHours;
	}

	public void setShopHours(String shopHours) {
		this.shopHours = shopHours;
	}

	public long getIsGeneralize() {
		return isGeneralize;
	}

	public void setIsGeneralize(long isGeneralize) {
		this.isGeneralize = isGeneralize;
	}

	public long getIsApprove() {
		return isApprove;
	}

	public void setIsApprove(long isApprove) {
		this.isApprove = isApprove;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public double getSort() {
		return sort;
	}

	public void setSort(double sort) {
		this.sort = sort;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public long getIsVerify() {
		return isVerify;
	}

	public void setIsVerify(long isVerify) {
		this.isVerify = isVerify;
	}

	/**
	 * Key arrays and JSON text go to the superclass together; the field values come only through
	 * the set overrides.
	 */
	public StoreInfo(String objJson) {
		super(strVarName, longVarName, booleanVarName, doubleVarName, objJson);
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void set(String key, String value) {
		// Each key matches at most one branch; any key not in strVarName falls through and changes
		// nothing.
		if (key.equals(SHOP_NAME_KEY)) {
			shopName = value;
		} else if (key.equals(NAME_KEY)) {
			name = value;
		} else if (key.equals(SHOP_PHONE_KEY)) {
			shopPhone = value;
		} else if (key.equals(SHOP_ADDRESS_KEY)) {
			shopAddress = value;
		} else if (key.equals(APPLY_FOR_REASON_KEY)) {
			applyForReason = value;
		} else if (key.equals(ADDRESS_POINT_KEY)) {
			addressPoint = value;
		} else if (key.equals(TITLE_KEY)) {
			title = value;
		} else if (key.equals(SHOP_HOURS_KEY)) {
			shopHours = value;
		} else if (key.equals(APPLY_TIME_KEY)) {
			applyTime = value;
		} else if (key.equals(PICTURE_KEY)) {
			picture = value;
		}
	}

	@Override
	public void set(String key, long value) {
		// shop_id arrives here as a long, like the 0/1-style flags and count.
		if (key.equals(IS_GENERALIZE_KEY)) {
			isGeneralize = value;
		} else if (key.equals(IS_APPROVE_KEY)) {
			isApprove = value;
		} else if (key.equals(SHOP_ID_KEY)) {
			shopId = value;
		} else if (key.equals(IS_VERIFY_KEY)) {
			isVerify = value;
		} else if (key.equals(COUNT_KEY)) {
			count = value;
		}
	}

	@Override
	public void set(String key, Boolean value) {
	}

	@Override
	public void set(String key, double value) {
		// Any other key, including one from a different array, is ignored.
		if (key.equals(SORT_KEY)) {
			sort = value;
		} else if (key.equals(STAR_KEY)) {
			star = value;
		}
	}
}
