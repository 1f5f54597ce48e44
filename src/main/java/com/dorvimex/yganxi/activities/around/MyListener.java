/*
 * One callback telling a listener, as a boolean, whether to show something.
 */
package com.dorvimex.yganxi.activities.around;

public interface MyListener {
	public void needShow(boolean show);
}
