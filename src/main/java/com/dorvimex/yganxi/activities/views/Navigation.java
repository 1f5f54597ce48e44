/*
 * Binds a title bar inside a given RelativeLayout. init looks up the title text and the left and
 * right button groups by fixed ids, then sets their text, icons and click listeners from two
 * ButtonInfo values and keeps the views. setTitle reuses the stored title view, so it works only
 * after init.
 */
package com.dorvimex.yganxi.activities.views;

import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.app.R;

public class Navigation {
	TextView title;

	ImageView leftImage;
	FrameLayout leftButton;
	Button leftButtonText;

	ImageView rightImage;
	FrameLayout rightButton;
	Button rightButtonText;

	public void init(RelativeLayout root, String title_str,
			ButtonInfo left_button, ButtonInfo right_button) {
		title = (TextView) root.findViewById(R.id.navigation_middletext);
		title.setText(title_str);

		leftImage = (ImageView) root.findViewById(R.id.navigation_leftimg);
		// A bg of -1 leaves the image the layout already shows; any other value is used as a
		// drawable resource id.
		if (left_button.bg != -1) {
			leftImage.setImageResource(left_button.bg);
		}
		leftButtonText = (Button) root
				.findViewById(R.id.navigation_leftbutton);
		leftButtonText.setText(left_button.showString);
		leftButton = (FrameLayout) root
				.findViewById(R.id.navigation_leftframe);
		// The listener goes on the surrounding frame, not on the inner Button.
		leftButton.setOnClickListener(left_button.ocl);

		rightImage = (ImageView) root.findViewById(R.id.navigation_rightimg);
		if (right_button.bg != -1) {
			rightImage.setImageResource(right_button.bg);
		}
		rightButtonText = (Button) root
				.findViewById(R.id.navigation_rightbutton);
		rightButtonText.setText(right_button.showString);
		rightButton = (FrameLayout) root
				.findViewById(R.id.navigation_rightframe);
		rightButton.setOnClickListener(right_button.ocl);
	}

	public void setTitle(String newTitle){
		title.setText(newTitle);
	}

	/**
	 * Click listener, label and icon resource for one side of the bar; bg -1 means the icon is
	 * left unchanged.
	 */
	public static class ButtonInfo {
		OnClickListener ocl;
		String showString;
		int bg;

		public ButtonInfo(OnClickListener ocl, String showString, int bg) {
			this.ocl = ocl;
			this.showString = showString;
			this.bg = bg;
		}
	}
}
