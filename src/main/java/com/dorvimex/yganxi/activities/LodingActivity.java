/*
 * First-run guide screen that pages through the children of a ViewFlipper with horizontal swipes,
 * then opens HomeActivity. On a normal launch where the stored flag is already "false", it skips
 * the guide and opens StartActivity at once. When a FROM extra is present, the guide is always
 * shown. Every touch goes through dispatchTouchEvent into one GestureDetector, whose fling and
 * single-tap callbacks drive the paging. Either exit path records the flag as "false" before
 * finishing.
 */
package com.dorvimex.yganxi.activities;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.obmenia.app.R;
import com.dorvimex.yganxi.manager.business.AppBusiness;

@SuppressWarnings("deprecation")
public class LodingActivity extends Activity implements
		GestureOverlayView.OnGestureListener, Animation.AnimationListener, View.OnClickListener, GestureDetector.OnGestureListener {

	private static final String IS_FIRST_FALSE = "false";
	/**
	 * SharedPreferences key; the guide counts as already seen only when its value is exactly
	 * "false".
	 */
	private static final String IS_FIRST_FLAG = "ISFIRSTFLAGE";
	private ViewFlipper mViewFlipper;
	/**手势处理*/
	private GestureDetector mGestureDetector;
	/**
	 * Minimum horizontal distance, in pixels, between a fling's start and end points for it to
	 * change page.
	 */
	private int MOVE_X_LIMIT = 50;
	/**
	 * Number of guide pages, read once in onCreate and used by onFling to detect the last page.
	 */
	private int viewCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断是否是第一次登陆
		String from_activity = getIntent().getStringExtra("FROM"); // 判断是否是从主页跳过来的
		// On the skip path no layout is inflated and mGestureDetector stays null, so the activity
		// finishes straight away.
		if (from_activity == null
				&& IS_FIRST_FALSE.equals(AppBusiness
						.loadInSharedPreferences(IS_FIRST_FLAG))) {
			jumpToStart();
		} else {
			setContentView(R.layout.loding);
			ImageView iv = (ImageView)findViewById(R.id.jumpToHome);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					jumpToHome();
				}
			});
			mViewFlipper = (ViewFlipper) findViewById(R.id.loding_flipper);
			viewCount = mViewFlipper.getChildCount();
			// 得到手势对象
			mGestureDetector = new GestureDetector(this, this);

		}
	}

	/**
	 * 非第一次启动时跳到StartActivity
	 */
	private void jumpToStart() {
		AppBusiness.saveInSharedPreferences(IS_FIRST_FLAG, IS_FIRST_FALSE);
		Intent i = new Intent(LodingActivity.this, StartActivity.class);
		startActivity(i);
		LodingActivity.this.finish();
	}
	/**
	 * 跳到主界面 
	 */
	private void jumpToHome() {
		// A single touch can fire both the button's click and the detector's tap or fling. This
		// guard keeps HomeActivity from being started twice.
		if (isFinishing()) {// 同一次触摸可能既是点击又是轻触/滑动，只跳一次
			return;
		}
		AppBusiness
				.saveInSharedPreferences(IS_FIRST_FLAG, IS_FIRST_FALSE);
		Intent i = new Intent(LodingActivity.this, HomeActivity.class);
		startActivity(i);
		LodingActivity.this.finish();
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// dispatchTouchEvent has already given this event to the detector
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap only leaves the guide on the last page. With 3 pages, displayed child 2 gives 2+1
		// == 3, so it jumps home.
		if (mViewFlipper.getDisplayedChild()+1 == mViewFlipper.getChildCount()) {
			jumpToHome();
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches also go to the detector here, before the child views get them, so swipes work
		// over the pages and the skip button. This is the detector's only feed: each event once.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are ignored while the flipper is auto-flipping, so a swipe cannot stack on an
		// automatic page change.
		if (mViewFlipper.isFlipping()) {
			return false;
		}
		synchronized (this) {
			// One-based page number. With 3 pages, a leftward fling on page 3 satisfies
			// currentIndex >= viewCount and goes home instead of paging.
			int currentIndex = mViewFlipper.getDisplayedChild()+1;
			//e1.x越来越大
			if (e1.getX() > e2.getX() + MOVE_X_LIMIT) {
				if (currentIndex >= viewCount) {// 跳到下一个主页面
					jumpToHome();				
					return false;
				}
				mViewFlipper.setInAnimation(this, R.anim.righttoleft_in);
				mViewFlipper.getInAnimation().setAnimationListener(this);
				mViewFlipper.setOutAnimation(this, R.anim.righttoleft_out);
				mViewFlipper.showNext();				
			}
			//e1.x越来越小
			if (e1.getX() + MOVE_X_LIMIT < e2.getX()) {
				// On the first page a rightward fling does nothing, so the guide never wraps back
				// to the last page.
				if (currentIndex == 1) {
					return false;
				}
				mViewFlipper.setInAnimation(this, R.anim.lefttoright_in);
				mViewFlipper.getInAnimation().setAnimationListener(this);
				mViewFlipper.setOutAnimation(this, R.anim.lefttoright_out);
				mViewFlipper.showPrevious();
			}
		}
		return true;
	}

}
