/*
 * Plays one short animation round on a button. startAnimation posts a single startFrameCycle,
 * which clears this view's image, shows iconView and starts its AnimationDrawable. After
 * intervalMillis (1000 ms by default), showIdleIcon hides iconView with GONE, stops the animation
 * and restores idleIconRes. stopAnimation, also run on detach, jumps to the idle state at once and
 * cancels the pending stop. Nothing repeats unless startAnimation is called again.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.widget.BottomIconImageView;

public class BottomMoreImageView extends BottomIconImageView {

    private Runnable stopRunnable;
    private Runnable startRunnable;

    private long intervalMillis = 1000;

    private int idleIconRes = AppResources.ResourceIds.DrawableRes.bottom_more_icon;

    private ImageView iconView;

    public BottomMoreImageView(Context context) {
        super(context);
    }

    public BottomMoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomMoreImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        if (iconView == null) {
            return;
        }
        // Without iconView nothing is queued. The pending start is removed before posting, so
        // several calls made before it runs collapse into one run.
        if (startRunnable == null) {
            startRunnable = new Runnable() {
                @Override
                public void run() {
                    startFrameCycle();
                }
            };
        }
        removeCallbacks(startRunnable);
        post(startRunnable);
    }

    /**
     * 开始动画循环
     */
    private void startFrameCycle() {
        try {
            // Resource id 0 clears this view's own drawable, so only the overlay animation is seen
            // during the round. Any exception in the round is swallowed, and the views keep
            // whatever state they had reached.
            setImageResource(0);
            //开始一轮闪烁逻辑
            showIconAnimation();
            if (stopRunnable == null) {
                stopRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showIdleIcon();
                    }
                };
            } else {
                // Re-posting cancels the previous stop, so a restart extends the round: with a
                // 1000 ms interval, starting again at 600 ms moves the idle switch to 1600 ms.
                removeCallbacks(stopRunnable);
            }
            postDelayed(stopRunnable, intervalMillis);
        } catch (Exception ignore) {

        }
    }

    /**
     * 显示空闲的图标
     */
    public void showIdleIcon() {
        hideIconAnimation();
        // Runs after hideIconAnimation, so iconView is GONE before the idle icon reappears on this
        // view.
        setImageResource(idleIconRes);
    }

    public void stopAnimation() {
        showIdleIcon();
        if (stopRunnable != null) {
            removeCallbacks(stopRunnable);
        }
    }

    /**
     * 显示动画
     */
    private void showIconAnimation() {
        if (iconView == null) {
            return;
        }
        iconView.setVisibility(VISIBLE);
        AnimationDrawable drawable = getAnimationDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    /**
     * 隐藏动画
     */
    private void hideIconAnimation() {
        if (iconView == null) {
            return;
        }
        iconView.setVisibility(GONE);
        AnimationDrawable drawable = getAnimationDrawable();
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }

    public AnimationDrawable getAnimationDrawable() {
        if (iconView == null) {
            return null;
        }
        Drawable drawable = iconView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            return (AnimationDrawable) drawable;
        }
        return null;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setIdleIconRes(int idleIconRes) {
        this.idleIconRes = idleIconRes;
    }
}
