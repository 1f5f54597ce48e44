/*
 * Holds one shop as listed from the server, with its contact, place, hours, picture and rating
 * fields plus ints for the flags, sort order and count. The distance field has no server value and
 * is set by the client. A fresh object holds 0 in each int field and null in each String field
 * until its setter runs.
 */
package com.dorvimex.yganxi.bean;

/**
 * Shop row of the CleanerShop lists; address_point is "lng,lat" and distance is filled in
 * by the client (km, as text).
 */
public class DefaultList {
	/**
	 * An int here, while the comment and order beans keep shop and parent ids as text; convert
	 * when passing it along.
	 */
	private int shop_id;
	private String shop_name;
	private String name;
	private String shop_phone;
	private String shop_address;
	/**
	 * Longitude comes first: "116.40,39.90" splits into lng 116.40 and lat 39.90.
	 */
	private String address_point;
	private String title;
	private String shop_hours;
	private String apply_time;
	private String shop_introduction;
	private String picture;
	/**
	 * Whole stars only, unlike the float rating of an uploaded comment.
	 */
	private int star;
	private int shop_discount;
	private int is_verify;
	private int is_approve;
	private int is_generalize;
	private int sort;
	private int count;
	/**
	 * Text, so sorting by distance needs the number parsed back out of it.
	 */
	private String distance;

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getAddress_point() {
		return address_point;
	}

	public void setAddress_point(String address_point) {
		this.address_point = address_point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShop_hours() {
		return shop_hours;
	}

	public void setShop_hours(String shop_hours) {
		this.shop_hours = shop_hours;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getShop_introduction() {
		return shop_introduction;
	}

	public void setShop_introduction(String shop_introduction) {
		this.shop_introduction = shop_introduction;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getShop_discount() {
		return shop_discount;
	}

	public void setShop_discount(int shop_discount) {
		this.shop_discount = shop_discount;
	}

	public int getIs_verify() {
		return is_verify;
	}

	public void setIs_verify(int is_verify) {
		this.is_verify = is_verify;
	}

	public int getIs_approve() {
		return is_approve;
	}

	public void setIs_approve(int is_approve) {
		this.is_approve = is_approve;
	}

	public int getIs_generalize() {
		return is_generalize;
	}

	public void setIs_generalize(int is_generalize) {
		this.is_generalize = is_generalize;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
