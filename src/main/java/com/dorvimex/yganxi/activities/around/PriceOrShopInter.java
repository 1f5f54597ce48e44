/*
 * Receives a shop price as a double and a shop count as an int.
 */
package com.dorvimex.yganxi.activities.around;

public interface PriceOrShopInter {
	

	
	public void setShopPriceInteger(double num);
	
	public void setShopNumInteger(int num);
	
	
	
}
