/*
 * Side panel of a tab drop-down that opens and closes by switching its own visibility.
 */
package com.dorvimex.yganxi.activities.views;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Right-hand drop-down panel of the ExpandTabView.
 */
public class ViewRight extends RelativeLayout implements ViewBaseAction {

	public ViewRight(Context context) {
		super(context);
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		// GONE rather than INVISIBLE, so the hidden panel takes no layout space.
		setVisibility(GONE);
	}
}
