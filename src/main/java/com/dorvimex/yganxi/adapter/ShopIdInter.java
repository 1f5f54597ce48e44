/*
 * Callback receiving a chosen shop's id, name and verify flag.
 */
package com.dorvimex.yganxi.adapter;

public interface ShopIdInter {
	
	public void getShopId(int ShopId);
	
	void getShopName(String ShopName);
	
	void getisverify(int isverify);

}
