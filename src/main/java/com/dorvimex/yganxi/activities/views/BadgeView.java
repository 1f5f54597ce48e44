package com.dorvimex.yganxi.activities.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round count shown on the top-right corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place in the parent. The badge is visible only while it has text.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		// 5 dp in pixels. Example: density 2 gives 10 px of padding and a 20 px corner radius.
		int pad = (int) (5 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(pad * 2);
		setBackgroundDrawable(bg);
		// Built with no text, so the badge starts GONE.
		setVisibility(getText().length() == 0 ? View.GONE : View.VISIBLE);
		applyTo(target);
	}

	/**
	 * The target must already have a parent ViewGroup. The container takes its index and
	 * LayoutParams, so the parent lays it out as it did the target.
	 */
	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Empty text hides the badge, and any text shows it.
		setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
