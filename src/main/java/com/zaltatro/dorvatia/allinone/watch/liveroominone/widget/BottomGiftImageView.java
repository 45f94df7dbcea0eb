/*
 * Drives a gift button that alternates between this view's own icon and an animated overlay in
 * iconView. showIcon shows the button and schedules cycleRunnable after intervalMillis. That
 * runnable calls hideIcon, which hides the button, starts the overlay's animation and schedules
 * reshowRunnable to call showIcon 1400 ms later, so by default the loop is about 30 s static, then
 * 1.4 s animated. playCount caps the loop at maxPlayCount rounds. playAnimation pauses it until
 * restart, and cancelCallbacks, also run on detach, drops all pending steps.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.widget.BottomIconImageView;

public class BottomGiftImageView extends BottomIconImageView {

    private Runnable cycleRunnable;
    private Runnable reshowRunnable;

    /**
     * Incremented after hideIcon runs, so hideIcon sees the old value. With maxPlayCount 2, two
     * animated rounds play and the third showIcon stops scheduling. It also counts rounds where
     * hideIcon returned early.
     */
    private int playCount;
    private int maxPlayCount = Integer.MAX_VALUE;
    private long intervalMillis = 30 * 1000;

    private int defaultIconRes = AppResources.ResourceIds.DrawableRes.bottom_gift_icon;
    private int animatedIconRes = AppResources.ResourceIds.DrawableRes.bottom_gift_animated_icon;

    private ImageView iconView;

    private boolean keepIcon = false;
    private boolean animationPlaying = false;

    public BottomGiftImageView(Context context) {
        this(context, null);
    }

    public BottomGiftImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomGiftImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public void setMaxPlayCount(int maxPlayCount) {
        this.maxPlayCount = maxPlayCount;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * 隐藏图标
     */
    public void hideIcon() {
        if (playCount >= maxPlayCount) {
            return;
        }
        if (iconView == null) {
            return;
        }
        // While an external animation plays, nothing is hidden and no reshow is posted, so the
        // loop halts until showIcon or restart posts a new cycle.
        if (animationPlaying) {
            return;
        }
        setVisibility(View.INVISIBLE);
        showIconView();
        // Removing a pending copy before posting keeps at most one reshow queued; showIcon does
        // the same for its cycle runnable.
        if (reshowRunnable == null) {
            reshowRunnable = new Runnable() {
                @Override
                public void run() {
                    showIcon();
                }
            };
        } else {
            removeCallbacks(reshowRunnable);
        }
        postDelayed(reshowRunnable, 1400);
    }

    /**
     * 显示图标
     */
    public void showIcon() {
        hideIconView();
        this.setVisibility(View.VISIBLE);
        // The button is made visible and the overlay hidden even when the cap is reached; only the
        // next cycle is skipped.
        if (playCount >= maxPlayCount) {
            return;
        }
        if (cycleRunnable == null) {
            cycleRunnable = new Runnable() {
                @Override
                public void run() {
                    hideIcon();
                    playCount += 1;
                }
            };
        } else {
            removeCallbacks(cycleRunnable);
        }
        postDelayed(cycleRunnable, intervalMillis);
    }

    public void cancelCallbacks() {
        hideIconView();
        if (cycleRunnable != null) {
            removeCallbacks(cycleRunnable);
        }
        if (reshowRunnable != null) {
            removeCallbacks(reshowRunnable);
        }
    }

    /**
     * 显示动画
     */
    private void showIconView() {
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
     * 播放礼物动画
     */
    public void playAnimation(AnimationDrawable animationDrawable) {
        if (iconView == null) {
            return;
        }
        if (animationDrawable == null) {
            return;
        }

        //停止一次闪烁逻辑
        showIcon();
        // showIcon has just made the button visible and reset the cycle timer. Hiding the button
        // again leaves only the overlay, whose drawable is replaced by the given animation.
        setVisibility(View.INVISIBLE);

        animationPlaying = true;
        iconView.setVisibility(VISIBLE);
        iconView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * 重启播放
     */
    public void restart() {
        animationPlaying = false;
        //开始一轮闪烁逻辑
        showIcon();
        // Runs after showIcon, so the overlay is hidden and the cycle restarted before its
        // drawable is swapped for the static icon, unless keepIcon is set.
        showStaticIcon();
    }

    /**
     * 显示静默图片
     */
    public void showStaticIcon() {
        if (iconView == null) {
            return;
        }
        if (keepIcon) {
            return;
        }
        iconView.setImageResource(AppResources.ResourceIds.DrawableRes.bottom_gift_static_icon);
    }

    /**
     * 隐藏动画
     */
    private void hideIconView() {
        if (iconView == null) {
            return;
        }
        iconView.setVisibility(INVISIBLE);
        AnimationDrawable drawable = getAnimationDrawable();
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending runnables are removed so none runs against a detached view.
        cancelCallbacks();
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
}
