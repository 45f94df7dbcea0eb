/*
 * Stretches a header view as the user scrolls and then animates it back to its default height.
 * onScrolled turns each scroll delta into a small step and resizes the header within a height
 * range; applyHeight also resizes and scales the content view. animateToInitial springs the header
 * back and calls the listener once if the drop is long enough. setViews must be called before
 * scrolling or animating, because it provides the views and sets the height limits.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.resource.ResourceIds;

/**
 * 下拉头部放大效果控制类
 */
public class StretchHeaderController {
    private final FragmentActivity activity;
    private View headerView;
    private View contentView;
    //拉伸最大高度
    private int maxHeight;
    //初始最小高度
    private int minHeight;
    private float maxScale = 1.2f;
    //拉伸触发值
    private int triggerDistance;
    //最大拉伸边距值
    private int stretchMargin;
    //暂时取默认高度
    private int initialHeight;
    private ValueAnimator animator;
    private int lastDelta = 0;
    private boolean triggerReached = false;

    public interface StretchListener {
        void onTriggered();
    }

    private StretchListener listener;

    public StretchHeaderController(FragmentActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                StretchHeaderController.this.release();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            public void onCreate() {

            }
        });
        // The default header height comes from a dimension resource; the trigger distance is 33dp
        // and the extra stretch room is 60dp.
        this.initialHeight = (int) activity.getResources().getDimension(ResourceIds.DimenIds.header_height);
        this.triggerDistance = DisplayUtils.dip2px(activity, 33f);
        this.stretchMargin = DisplayUtils.dip2px(activity, 60f);
    }
    protected boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }
    private FragmentActivity getActivity() {
        return activity;
    }
    public void setViews(View headerView, View contentView) {
        this.headerView = headerView;
        this.contentView = contentView;
        updateLimits();
    }

    private void updateLimits() {
        // With either view missing, the limits stay 0, and applyHeight would then divide by a zero
        // minHeight.
        if (contentView == null || headerView == null) return;
        DisplayUtils.getStatusBarHeight(getActivity());
        minHeight = initialHeight;
        maxHeight = (int) (minHeight * maxScale);
        // maxHeight is the larger of 1.2 × initial and initial + 60dp. For example, initial 500px
        // at 3x density gives max(600, 680) = 680.
        maxHeight = Math.max(maxHeight, initialHeight + stretchMargin);
    }

    public void onScrolled(int dy) {
        cancelAnimation();
        // The sign is flipped, so a negative incoming dy grows the header.
        dy = -dy;
        // When the direction reverses, this event only records the new direction and changes no
        // height; a zero on either side does not count as a reversal.
        if (lastDelta * dy < 0) {
            lastDelta = dy;
            return;
        }
        lastDelta = dy;
        // The step is clamped to 1..15 pixels in magnitude. Input dy −40 gives a step of +15,
        // input 3 gives −3, and input 0 gives +1.
        int delta = dy < 0
                ? Math.max(Math.min(dy, -1), -15)
                : Math.min(Math.max(dy, 1), 15);
        int newHeight = headerView.getHeight() + delta;
        // A step that would leave the range [initialHeight, maxHeight] is dropped rather than
        // clipped.
        final boolean apply = newHeight >= initialHeight && newHeight <= maxHeight
                && newHeight != headerView.getHeight();
        if (apply) applyHeight(newHeight);
    }

    public void animateToInitial(long duration) {
        lastDelta = 0;
        cancelAnimation();
        // The animation starts from the layout-params height, not the measured height.
        int from = headerView.getLayoutParams().height;
        int to = initialHeight;
        animator = ValueAnimator.ofInt(from, to);
        triggerReached = false;
        animator.addUpdateListener(animation -> onAnimationUpdate(from, to, animation));
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void onAnimationUpdate(int from, int to, ValueAnimator animation) {
        if (isActivityGone())
            return;
        int value = (int) animation.getAnimatedValue();
        applyHeight(value);
        // The check uses the full distance from→to, not the progress, so the listener fires on the
        // first frame. For example, 620→500 with a 99px trigger fires at once.
        if (from - to >= triggerDistance && !triggerReached) {
            triggerReached = true;
            if (listener != null) listener.onTriggered();
        }
    }

    private void applyHeight(int height) {
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // The content view never gets shorter than minHeight, and its scale stays within
        // 1..maxScale. For example, a height of 550 over 500 gives 1.1, and 700 is capped at 1.2.
        lp.height = Math.max(height, minHeight);
        contentView.setLayoutParams(lp);
        float scale = height * 1.f / minHeight;
        scale = Math.max(scale, 1f);
        scale = Math.min(scale, maxScale);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        lp = headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setListener(StretchListener stretchListener) {
        this.listener = stretchListener;
    }

    public void release() {

    }
}
