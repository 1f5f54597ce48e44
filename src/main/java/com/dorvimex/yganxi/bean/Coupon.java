/*
 * Holds one coupon row: its id, value and end date kept as text, and its used flag.
 */
package com.dorvimex.yganxi.bean;

/**
 * Coupon row of UserBonus/GetUserBonusInfo; sync_status is "true" once the coupon is used.
 */
public class Coupon {
	private String bonus_id;
	private String type_money;
	private String use_end_date;
	/**
	 * Text, not boolean; test it with "true".equals(...) so a null value counts as unused.
	 */
	private String sync_status;

	public String getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}

	public String getType_money() {
		return type_money;
	}

	public void setType_money(String type_money) {
		this.type_money = type_money;
	}

	public String getUse_end_date() {
		return use_end_date;
	}

	public void setUse_end_date(String use_end_date) {
		this.use_end_date = use_end_date;
	}

	public String getSync_status() {
		return sync_status;
	}

	public void setSync_status(String sync_status) {
		this.sync_status = sync_status;
	}
}
