/*
 * Runs one AnimatorSet at a time: startAnim, setAnimVisible and detaching each cancel the previous
 * set first. The end action is posted on the view only when the entry set finishes without being
 * cancelled. It runs HOLD_DURATION later, so the whole sequence takes about 2000 ms.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The talent show's MVP stage: its content zooms and fades in, stays a moment, and then the action
 * given to startAnim runs (the panel asks for the show's ranking there).
 */
public class MvpShowFrlAnimaContainer extends FrameLayout {

    private static final long ENTER_DURATION = 500L;
    private static final long HOLD_DURATION = 1500L;

    private AnimatorSet animator;

    public MvpShowFrlAnimaContainer(Context context) {
        super(context);
    }

    public MvpShowFrlAnimaContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim(final Runnable onEnd) {
        cancelAnim();
        setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f),
                ObjectAnimator.ofFloat(this, View.SCALE_X, 0.6f, 1.0f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.6f, 1.0f));
        set.setDuration(ENTER_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            // A flag for each set. AnimatorSet calls onAnimationEnd after onAnimationCancel, so
            // without this flag a cancelled entry would still schedule onEnd.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || onEnd == null) {
                    return;
                }
                // Posted through the view, so onEnd runs on the main thread 1500 ms after the
                // entry finishes.
                postDelayed(onEnd, HOLD_DURATION);
            }
        });
        animator = set;
        set.start();
    }

    /** Shows or hides the stage at once, stopping its animation. */
    public void setAnimVisible(boolean visible) {
        cancelAnim();
        // Restores full alpha and scale because a cancelled entry can stop part way, for example
        // at scale 0.8.
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnim();
        super.onDetachedFromWindow();
    }
}
