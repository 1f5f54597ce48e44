/*
 * Shows a full-screen cropped background image, then after 1.5 seconds opens HomeActivity and
 * finishes itself, so Back does not return here.
 */
package com.dorvimex.yganxi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.obmenia.app.R;

/**
 * 启动画面：非第一次启动时显示片刻，然后进入主界面
 */
public class StartActivity extends Activity {

	private static final long SHOW_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.start_bg);
		setContentView(iv);
		// The Handler is created on the main thread, so the runnable also runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(StartActivity.this, HomeActivity.class));
				finish();
			}
		}, SHOW_TIME);
	}
}
