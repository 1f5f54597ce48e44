package com.dorvimex.yganxi.activities.around;

/**
 * Notified when a tab's state flag changes.
 */
public interface StateChangeListener {
	
	/**
	 * 改变标签的状态
	 * @param isPromise  新的状态标志
	 */
	public void changeTabFlag(boolean isPromise);
	
	
}
