/*
 * Dims the hosting activity while this popup is shown, using a full-screen black overlay whose
 * alpha is animated. Each constructor calls init, which adds a hidden, transparent overlay view to
 * the activity's content frame. The overridden showAtLocation and two showAsDropDown methods fade
 * the overlay's alpha from 0 to 120. dismiss fades it back to 0. All four go through startAnim,
 * which keeps a single animator in alphaAnimator and cancels any running one before starting the
 * next.
 */
package com.dorvimex.yganxi.manager.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 自定义PopupWindow
 */
public class CustomPopupWindow extends PopupWindow {

    /**
     * 用于半透明处理的view
     */
    private View alphaView;

    /**
     * 半透效果
     */
    private ValueAnimator alphaAnimator;

    /**
     * 动画时间
     */
    private static final long ANIM_DURATION = 500;

    /**
     * 最大透明度 120/255
     */
    private static final int MAX_ALPHA = 120;

    /**
     * 当前透明度
     */
    private int currentAlpha = 0;

    /**
     * Every constructor ends in init, so the Context passed to any of them must be an Activity.
     */
    public CustomPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPopupWindow(Context context) {
        super(context);
        init(context);
    }

    public CustomPopupWindow(Context context, int width, int height) {
        super(width, height);
        init(context);
    }

    public CustomPopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(context);
    }

    public CustomPopupWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height);
        init(context);
    }

    public CustomPopupWindow(Context context, View contentView) {
        super(contentView);
        init(context);
    }


    private void init(Context context) {
        // The cast to Activity throws ClassCastException for any other Context;
        // android.R.id.content is the activity's content FrameLayout, so the overlay covers the
        // app's whole content area.
        FrameLayout content = (FrameLayout) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
        alphaView = new View(context);
        alphaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 0 keeps the overlay invisible until an animation update sets a real alpha.
        alphaView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // GONE keeps the overlay from drawing or taking touches until a fade-in's onAnimationStart
        // makes it visible.
        alphaView.setVisibility(View.GONE);
        content.addView(alphaView);
    }

    /**
     * The fade-in starts before super shows the popup, so the dimming and the popup appear
     * together.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //开启半透明效果的动画
        startAnim(true);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor) {
        //开启半透明效果的动画
        startAnim(true);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        //开启半透明效果的动画
        startAnim(true);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * The fade-out only starts here; the overlay stays VISIBLE until onAnimationEnd hides it about
     * 500 ms later.
     */
    @Override
    public void dismiss() {
        //开启半透明效果的动画
        startAnim(false);
        super.dismiss();
    }

    /**
     * A new animation always starts from its fixed end value, not from currentAlpha. A show during
     * a half-done fade-out therefore jumps the overlay back to alpha 0 before it rises to 120
     * again.
     */
    private void startAnim(final boolean isShow) {
        if (alphaAnimator != null) {
            if (alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
            alphaAnimator = null;
        }

        if (isShow) {
            alphaAnimator = ValueAnimator.ofInt(0, MAX_ALPHA);
        } else {
            alphaAnimator = ValueAnimator.ofInt(MAX_ALPHA, 0);
        }
        // AccelerateInterpolator starts slowly: halfway through the 500 ms, the fraction is 0.5² =
        // 0.25, giving an alpha of 0 + 0.25 × 120 = 30.
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is written to currentAlpha as well as applied to the overlay; the new
                // background color is opaque black scaled by this alpha.
                currentAlpha = (Integer) animation.getAnimatedValue();
                if (alphaView != null) {
                    alphaView.setBackgroundColor(Color.argb(currentAlpha, 0, 0, 0));
                }
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Only a fade-in shows the overlay, and it does so at its first frame, which is
                // still at alpha 0.
                if (isShow) {
                    if (alphaView != null) {
                        alphaView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a fade-out hides the overlay at its end, so after dismissal it neither
                // draws nor blocks touches.
                if (!isShow) {
                    if (alphaView != null) {
                        alphaView.setVisibility(View.GONE);
                    }
                }
            }
        });
        alphaAnimator.setDuration(ANIM_DURATION);
        alphaAnimator.start();
    }
}
