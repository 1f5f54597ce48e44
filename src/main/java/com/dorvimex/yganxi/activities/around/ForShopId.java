/*
 * Lets callers read the selected shop's id and name as strings.
 */
package com.dorvimex.yganxi.activities.around;

public interface ForShopId {
	public String getShopId();
	public String getShopName();
}
