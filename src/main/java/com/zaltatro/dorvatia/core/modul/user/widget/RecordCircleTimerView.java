/*
 * A progress ring driven by a linear ValueAnimator. start gives the ring's max and the animation
 * length the same millisecond count, so the progress value equals the elapsed time. Both stop and
 * detaching from the window cancel the animator, and stop also empties the ring.
 */
package com.zaltatro.dorvatia.core.modul.user.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CircleProgressBar;

/**
 * The ring around the record button: started with the longest recording time, it fills up as that
 * time passes; stop empties it.
 */
public class RecordCircleTimerView extends CircleProgressBar {

    private ValueAnimator animator;

    public RecordCircleTimerView(Context context) {
        super(context);
    }

    public RecordCircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordCircleTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fills the ring over totalMs, from empty. */
    public void start(long totalMs) {
        // Cancels any run still going and empties the ring, so a second start begins from zero
        // instead of competing with the first animator.
        stop();
        // Clamped to at least 1, so a zero or negative time still gives a positive max and
        // duration. For example, 15000 ms gives max 15000, and after 7500 ms the progress is 7500,
        // so the ring is half full.
        final int max = (int) Math.max(1, totalMs);
        setMax(max);
        animator = ValueAnimator.ofInt(0, max);
        animator.setDuration(max);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setProgress(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops progress updates to a view that has left the window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
