package com.dorvimex.yganxi.manager.beans;

/**
 * Current position of the user, as text.
 */
public class LongitudeAndLatitude {
	private String lat1;
	/**
	 * Null means no fix yet; Distance.fromUser then measures from its fixed point.
	 */
	private String lng1;

	public String getLat1() {
		return lat1;
	}

	public void setLat1(String lat1) {
		this.lat1 = lat1;
	}

	public String getLng1() {
		return lng1;
	}

	public void setLng1(String lng1) {
		this.lng1 = lng1;
	}
}
