/*
 * Declares the hook a page implements to register its back-navigation handling.
 */
package com.dorvimex.yganxi.activities.base;

public interface PageBaseInterface {
	public void saveBack();
}
