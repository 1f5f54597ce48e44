/*
 * Declares a show and hide pair for a view to implement.
 */
package com.dorvimex.yganxi.activities.views;

public interface ViewBaseAction {
	public void show();
	public void hide();
}
