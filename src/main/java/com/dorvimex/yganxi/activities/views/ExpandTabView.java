package com.dorvimex.yganxi.activities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal bar of filter tabs above the shop lists.
 */
public class ExpandTabView extends LinearLayout {

	public ExpandTabView(Context context) {
		super(context);
	}

	/**
	 * Used when the view is inflated from XML.
	 */
	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
