/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView by resizing views instead of
 * scrolling them. During a drag, onTouchEvent turns finger movement into a taller header container
 * at the top of the list or a larger footer bottom margin at its end. The state helpers swap
 * arrow, progress bar and hint text as the pull crosses its threshold. On release, onTouchEvent
 * decides whether to start a refresh or a load, and resetHeaderHeight or resetFooterHeight starts
 * a Scroller animation that computeScroll applies frame by frame. The shared mScrollBackHeader
 * flag tells computeScroll whether the one Scroller is driving the header height or the footer
 * margin.
 */
package com.dorvimex.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.obmenia.app.R;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more.
 * Pulling the header further than its own height and letting go calls onRefresh; when loading is
 * enabled, tapping the footer or pulling the list up at its end calls onLoadMore. The caller ends
 * either state with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	/**
	 * Both callbacks come from touch or click handling. After onRefresh the header stays open
	 * until stopRefresh. After onLoadMore, further taps and pulls are ignored until stopLoadMore.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * These states are shared by header and footer. NORMAL shows the plain hint, READY means a
	 * release now would trigger the action, and LOADING shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * Duration in milliseconds of every snap-back animation started on mScroller.
	 */
	private static final int SCROLL_DURATION = 400;
	/** Pull distance is divided by this, so the header follows the finger at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * This is the footer margin in pixels past which the hint turns READY and a release starts
	 * loading. It is compared with the raw margin, so it is not scaled by screen density.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListViewListener;
	private final Scroller mScroller;
	/**
	 * Raw Y of the previous touch event. The value -1 means no stored position, and the next event
	 * seeds it so that its delta is zero.
	 */
	private float mLastY = -1;
	/**
	 * True while mScroller animates the header height, false while it animates the footer margin.
	 */
	private boolean mScrollBackHeader;

	private final View mHeaderContainer;
	private final View mHeaderContent;
	private final ImageView mHeaderArrow;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	/**
	 * Full height of the header content. It is both the refresh threshold and the height the
	 * header rests at while a refresh runs.
	 */
	private final int mHeaderViewHeight;
	/**
	 * Set from the release that calls onRefresh until stopRefresh. While set, pulling does not
	 * change the header hint and no second refresh fires.
	 */
	private boolean mPullRefreshing;

	private final View mFooterView;
	private final View mFooterContent;
	private final ProgressBar mFooterProgress;
	private final TextView mFooterHint;
	private boolean mEnablePullLoad;
	/**
	 * Set by startLoadMore and cleared by stopLoadMore or by enabling loading again. While set, a
	 * second onLoadMore is blocked.
	 */
	private boolean mPullLoading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header container's height is the visible part; its content stays full height at the bottom.
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// Height 0 starts the header fully collapsed, and setHeaderVisibleHeight changes only this
		// height later.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// This is read from layout params before any layout pass, so xlistview_header must give
		// the content an exact height rather than match_parent or wrap_content.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		addFooterView(mFooterView);
		// Loading starts disabled: the footer content is hidden and not clickable until
		// setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Shows or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling hides only the content; the footer view itself stays in the list as the last
		// item.
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
			mFooterView.setClickable(false);
		} else {
			// Enabling clears any load in progress, so the next tap or pull can call onLoadMore
			// again.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Has an effect only while a refresh runs. The flag is cleared before resetHeaderHeight
		// reads it, so the header animates all the way closed.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		// Resets only the hint and the guard. The footer margin is animated back on release, not
		// here.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderState(int state) {
		// Example: READY shows the arrow turned 180 degrees with the ready hint. LOADING hides the
		// arrow and shows the progress bar with the loading hint.
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		// The footer has no loading text: in LOADING its hint is invisible, and every state other
		// than READY sets the normal hint.
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		// The visible size is the container's layout-params height, not its measured height, so it
		// already holds the value set by setHeaderVisibleHeight.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0, so moving back up past the closed position leaves the header closed rather
		// than negative.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0 in the same way, so pushing back down past the resting position leaves no
		// margin.
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta is already divided by OFFSET_RADIO, and the int cast drops its fraction. A
		// scaled move of 0.9 px therefore changes nothing.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// Example: with a 60 px content height, a visible height of 61 shows READY and 60
			// shows NORMAL, matching the strict > test used on release.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list positioned at the header row while it resizes, so the growing header
		// stays in view.
		setSelection(0);
	}

	/** Slides the header back: fully closed, or to its own height while refreshing. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing to animate when the header is closed, or when a refresh runs and the header is
		// no taller than its content.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// Example: during a refresh at height 150 with a 60 px content height, the scroll starts
		// at 150 and moves by -90 to 60. Without a refresh, it moves to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBackHeader = true;
		// Only the Y axis is used, and computeScroll writes getCurrY back as the header height.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// invalidate leads to a redraw, which calls computeScroll and starts stepping the
		// animation.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A positive delta means the finger moved up, because onTouchEvent negates it before
		// calling here.
		int margin = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// The hint changes only while loading is enabled and idle, but the margin grows either
			// way.
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		// Only a positive margin needs animating, and it always goes back to 0.
		if (margin > 0) {
			mScrollBackHeader = false;
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// This guard means taps and pulls during a load call onLoadMore at most once until
		// stopLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when none is stored, so the first event of such a gesture gives a
		// delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive deltaY means the finger moved down since the last event.
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header branch runs when the header row is first visible and the header is
				// open or the finger moves down. Example: a 90 px downward move grows it by 90 /
				// 1.8 = 50 px.
				if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
						&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
					// getCount includes the footer, so the last position is the footer itself. The
					// delta is negated so that pulling up gives a positive margin change.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			// Any other action, such as ACTION_UP or ACTION_CANCEL, ends the drag and runs the
			// release handling below.
			default:
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					// A refresh starts only when the header was pulled past its full height and
					// none is running. resetHeaderHeight then settles the header at its content
					// height instead of closing it.
					if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
						mPullRefreshing = true;
						setHeaderState(STATE_LOADING);
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == getCount() - 1) {
					// A release with the margin over 50 px starts a load when loading is enabled.
					// Either way, the margin animates back to 0.
					if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The list still receives every event, so its own scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs. Each frame applies the current
		// Y to the target chosen by mScrollBackHeader and posts another redraw, so this method
		// runs again.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
