package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.mainframe.helper.AnimatedPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hides the host's bottom tab bar (the animator provider) and the current page's tab panel while
 * a list scrolls, and shows them again when it stops. Both panels move together in one animation.
 */
public class BottomTabWidget {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SCROLLING = 1;

    private AnimatedPanel animatorProvider;
    private AnimatedPanel panel;
    private long duration;
    private float offset;
    private float offsetY = Float.MAX_VALUE;
    private boolean visible = true;
    private boolean scrolling;
    private Animator runningAnimator;

    /**
     * Maps a RecyclerView scroll state to this widget's states: idle stays idle, dragging and
     * settling both count as scrolling.
     */
    public static int toScrollState(int recyclerViewState) {
        return recyclerViewState == RecyclerView.SCROLL_STATE_IDLE ? SCROLL_STATE_IDLE : SCROLL_STATE_SCROLLING;
    }

    public void setAnimatorProvider(AnimatedPanel animatorProvider) {
        this.animatorProvider = animatorProvider;
    }

    public void setPanel(AnimatedPanel panel) {
        this.panel = panel;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The distance, in px, the list must have moved away from its top before scrolling hides the
     * panels.
     */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * Remaining height of the page's tab panel above the list top. While it is at least the
     * offset, the list is still near its top and the panels stay shown.
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        if (offsetY >= offset) {
            setVisible(true);
        }
    }

    public void setScrollState(int state) {
        scrolling = state == SCROLL_STATE_SCROLLING;
        if (state == SCROLL_STATE_SCROLLING) {
            if (offsetY < offset) {
                setVisible(false);
            }
        } else {
            setVisible(true);
        }
    }

    /**
     * Animates both panels to the given state. Nothing happens when they are already there. They
     * hide only while the list scrolls away from its top: a hide asked at any other time (as a
     * tab's selection does) leaves them shown.
     */
    public void setVisible(final boolean show) {
        if (visible == show || (!show && (!scrolling || offsetY >= offset))) {
            return;
        }
        visible = show;
        cancelRunning();
        List<Animator> animators = new ArrayList<>();
        addAnimator(animators, animatorProvider, show);
        addAnimator(animators, panel, show);
        if (animators.isEmpty()) {
            notifyEnd(show);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (runningAnimator == animation) {
                    runningAnimator = null;
                }
                if (!cancelled) {
                    notifyEnd(show);
                }
            }
        });
        runningAnimator = set;
        set.start();
    }

    /**
     * Shows both panels at once, without animation, and forgets the last scroll offset.
     */
    public void reset() {
        cancelRunning();
        offsetY = Float.MAX_VALUE;
        visible = true;
        notifyEnd(true);
    }

    public void release() {
        cancelRunning();
        animatorProvider = null;
        panel = null;
    }

    private void addAnimator(List<Animator> animators, AnimatedPanel target, boolean show) {
        if (target == null) {
            return;
        }
        Animator animator = show ? target.createEnterAnimator() : target.createExitAnimator();
        if (animator != null) {
            animators.add(animator);
        }
    }

    private void notifyEnd(boolean shown) {
        notifyEnd(animatorProvider, shown);
        notifyEnd(panel, shown);
    }

    private static void notifyEnd(AnimatedPanel target, boolean shown) {
        if (target == null) {
            return;
        }
        if (shown) {
            target.onShown();
        } else {
            target.onHidden();
        }
    }

    private void cancelRunning() {
        Animator animator = runningAnimator;
        runningAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }
}
