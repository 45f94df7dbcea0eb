package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Moves the split line between two side-by-side layouts (the main one on the left, the sub one on
 * the right). animate(mode, width, height) slides the split to the side given by mode: 0 centres
 * it, 1 widens the right layout, 2 widens the left one. Every frame reports the two layouts' sizes
 * and how far the split moved since the previous frame.
 */
public class SwayTwoLayoutAnimHolder {

    public interface OnUpdateListener {
        /**
         * @param mainWidth       width of the left layout
         * @param mainHeight      height of the left layout
         * @param subWidth        width of the right layout
         * @param subHeight       height of the right layout
         * @param progress        animation progress, 0 to 1
         * @param splitFraction   split position as a fraction of the whole width
         * @param deltaX          split movement since the previous frame, in px (right is positive)
         */
        void onUpdate(int mainWidth, int mainHeight, int subWidth, int subHeight, float progress, float splitFraction, float deltaX);
    }

    /** Each frame of a sway, with the same values as OnUpdateListener.onUpdate. */
    public interface OnSwayUpdateListener {
        void onSwayUpdate(int mainWidth, int mainHeight, int subWidth, int subHeight, float progress, float splitFraction, float deltaX);
    }

    /** The start and the end of a sway to the side given by mode. */
    public interface OnSwayStateListener {
        /** A sway to mode starts: the layouts are about to move. */
        void onSwayHidden(int mode);

        /**
         * The sway to mode ended: the final sizes, progress (1), split fraction and the movement
         * left over after the last frame (0 once the animation ran to its end).
         */
        void onSwayLayout(int mode, int mainWidth, int mainHeight, int subWidth, int subHeight, float progress, float splitFraction, float deltaX);
    }

    /** How far the split moves from the centre, as a fraction of the whole width. */
    private static final float SWAY_FRACTION = 1f / 6f;
    private static final long DURATION = 500L;

    private final OnUpdateListener listener;
    private OnSwayStateListener stateListener;
    private ValueAnimator animator;
    /** Current offset of the split from the centre, in px. */
    private float offset;

    public SwayTwoLayoutAnimHolder(OnUpdateListener listener) {
        this.listener = listener;
    }

    public SwayTwoLayoutAnimHolder(final OnSwayUpdateListener updateListener, OnSwayStateListener stateListener) {
        this(updateListener == null ? null : new OnUpdateListener() {
            @Override
            public void onUpdate(int mainWidth, int mainHeight, int subWidth, int subHeight, float progress, float splitFraction, float deltaX) {
                updateListener.onSwayUpdate(mainWidth, mainHeight, subWidth, subHeight, progress, splitFraction, deltaX);
            }
        });
        this.stateListener = stateListener;
    }

    /** Another name of animate, that also tells the state listener of the sway's start and end. */
    public void startSway(final int mode, final int width, final int height) {
        animate(mode, width, height);
        if (animator == null || stateListener == null) {
            return;
        }
        stateListener.onSwayHidden(mode);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || stateListener == null) {
                    return;
                }
                int mainWidth = Math.round(width / 2f + offset);
                stateListener.onSwayLayout(mode, mainWidth, height, width - mainWidth, height, 1f,
                        mainWidth * 1f / width, 0f);
            }
        });
    }

    public void animate(int mode, final int width, final int height) {
        cancel();
        if (width <= 0) {
            return;
        }
        float target;
        if (mode == 2) {
            target = width * SWAY_FRACTION;
        } else if (mode == 1) {
            target = -width * SWAY_FRACTION;
        } else {
            target = 0f;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float deltaX = value - offset;
                offset = value;
                int mainWidth = Math.round(width / 2f + value);
                int subWidth = width - mainWidth;
                if (listener != null) {
                    listener.onUpdate(mainWidth, height, subWidth, height, animation.getAnimatedFraction(),
                            mainWidth * 1f / width, deltaX);
                }
            }
        });
        animator.start();
    }

    /** Stops a running slide and puts the split back to the centre without reporting. */
    public void reset() {
        cancel();
        offset = 0f;
    }

    private void cancel() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }
}
