/*
 * Turns the view with one ObjectAnimator on View.ROTATION that repeats forever at a steady speed,
 * and only while the view is attached and shown. Attach, visibility changes and detach all pass
 * through updateRotation or stopRotation. The animator is built the first time it is needed and
 * reused after that.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The cover of the song playing in the room, turning like a record while it shows.
 */
public class RotateSongCoverImageView extends AppCompatImageView {

    /**
     * One full turn every 10 seconds, i.e. 36 degrees per second.
     */
    private static final long TURN_DURATION = 10000L;

    private ObjectAnimator rotation;

    public RotateSongCoverImageView(Context context) {
        super(context);
    }

    public RotateSongCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateSongCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach so the endlessly repeating animator stops driving a view that is off
        // the window.
        stopRotation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRotation();
    }

    private void updateRotation() {
        // isShown also checks every ancestor, so hiding a parent stops the turn too, once the
        // change reaches onVisibilityChanged here.
        if (isAttachedToWindow() && isShown()) {
            if (rotation == null) {
                rotation = ObjectAnimator.ofFloat(this, View.ROTATION, 0.0f, 360.0f);
                rotation.setDuration(TURN_DURATION);
                rotation.setRepeatCount(ValueAnimator.INFINITE);
                rotation.setInterpolator(new LinearInterpolator());
            }
            // Keeps a running turn from starting over. After a cancel, start begins again from 0
            // degrees, so the cover jumps back to its upright position.
            if (!rotation.isStarted()) {
                rotation.start();
            }
        } else {
            stopRotation();
        }
    }

    private void stopRotation() {
        if (rotation != null) {
            rotation.cancel();
        }
    }
}
