/*
 * A PickerView with fling added. Touches feed a VelocityTracker, and a fast enough release starts
 * a Scroller fling whose per-frame offsets computeScroll passes to moveBy. When the fling ends,
 * any leftover distance goes to an inherited ScrollTimerTask scheduled every 10 ms. Slow releases
 * fall back to the parent's handleTouchMove.
 */
package com.zaltatro.android.common.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zaltatro.dorvatia.allinone.common.widget.wheel.PickerView;

import java.util.Timer;

public class FilingPickerView extends PickerView {

    Scroller scroller = new Scroller(getContext());
    /**
     * Holds the last negated Scroller y, so each frame moves only by the change since the previous
     * frame; it is reset to 0 when a fling starts.
     */
    int lastScrollY = 0;

    private VelocityTracker velocityTracker;

    private int minFlingVelocity;// 甩动的最小速度

    private int maxFlingVelocity;// 甩动的最大速度

    /**
     * Cleared on the first computeScroll after the Scroller finishes, so the settle step runs once
     * per fling.
     */
    boolean flinging = false;

    public FilingPickerView(Context context) {
        super(context);
    }

    public FilingPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initVelocityThresholds(Context context) {
        super.initVelocityThresholds(context);
        // Without a context, the unscaled static ViewConfiguration values are used instead of the
        // density-scaled ones.
        if (context == null) {
            minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
    }

    /**
     * Empty, so handleTouchMove calls on this view do nothing; ACTION_UP calls the parent version
     * directly for slow releases.
     */
    @Override
    protected void handleTouchMove(MotionEvent event) {
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currentY = -scroller.getCurrY();
            // 滚动距离,新位置减去原先位置。
            moveBy(currentY - lastScrollY);

            lastScrollY = currentY;
        } else if (flinging) {
            flinging = false;
            // moveDistance is inherited; a value below 0.0001 is snapped to zero and no timer
            // starts.
            if (Math.abs(moveDistance) < 0.0001) {// 剩余距离很小时直接归零
                moveDistance = 0;
                return;
            }
            // Any running task is cancelled first so only one task drives the settle; the Timer
            // itself is reused.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timerTask = new ScrollTimerTask(updateHandler);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(timerTask, 0, 10);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_UP:
                int pointerId = event.getPointerId(0);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float velocityY = velocityTracker.getYVelocity(pointerId);
                if (Math.abs(velocityY) > minFlingVelocity) {
                    lastScrollY = 0;
                    scroller.forceFinished(true);
                    // Example: a release at -3000 px/s flings with y velocity 1000, a third of the
                    // tracked speed with the sign flipped; the y bounds are effectively unlimited.
                    scroller.fling(0, 0, 0, (int) -velocityY/3, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    flinging = true;
                    invalidate();
                } else {
                    super.handleTouchMove(event);
                }
                
                if (velocityTracker != null) {
                    // Recycled after each release so the next gesture obtains a fresh tracker.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
        }
        return true;
    }
}
