/*
 * One ImageView is created per icon, and each gets its own AnimatorSet that raises it while fading
 * it from opaque to clear, then removes the view. pending counts the sets that have not ended, and
 * running holds them so stopFloat can cancel them. The end listener fires only when pending
 * reaches zero through natural ends. A second startFloat made while icons are still in flight adds
 * to pending, so the listener waits for both batches.
 */
package com.zaltatro.dorvatia.modul.msgcenter.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Icons that float up from the bottom of the layout and fade out, one after another: startFloat(n)
 * sends n of them (taking turns through the icons set), each rising for the float duration; when
 * the last one is gone the end listener hears of it.
 */
public class FxHeartFloatLayout extends FrameLayout {

    public interface OnFloatEndListener {
        void onFloatEnd();
    }

    /** Time between two icons leaving. */
    private static final long INTERVAL_MS = 300;

    /**
     * With the empty default, startFloat does nothing until setIcons supplies icons.
     */
    private int[] icons = new int[0];
    /**
     * Each icon's rise and fade lasts this long, in milliseconds. Only icons started afterwards
     * take a new value.
     */
    private long floatDuration = 2000;
    private OnFloatEndListener floatEndListener;
    private final List<Animator> running = new ArrayList<>();
    private int pending;

    public FxHeartFloatLayout(Context context) {
        this(context, null);
    }

    public FxHeartFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatDuration(long floatDuration) {
        this.floatDuration = floatDuration;
    }

    public void setIcons(int[] icons) {
        this.icons = icons != null ? icons : new int[0];
    }

    public void setOnFloatEndListener(OnFloatEndListener listener) {
        this.floatEndListener = listener;
    }

    public boolean isFloating() {
        return pending > 0;
    }

    public void startFloat(int count) {
        if (icons.length == 0 || count <= 0) {
            return;
        }
        // With 3 icons and count 5, the icons go 0, 1, 2, 0, 1 at delays of 0, 300, 600, 900 and
        // 1200 ms. The last one ends at 1200 + 2000 = 3200 ms.
        for (int i = 0; i < count; i++) {
            floatIcon(icons[i % icons.length], i * INTERVAL_MS);
        }
    }

    /** Ends every icon in flight; the end listener is not called. */
    public void stopFloat() {
        pending = 0;
        // The loop runs over a copy because each cancel leads to onAnimationEnd, which removes the
        // set from running during iteration.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
    }

    private void floatIcon(int iconRes, long delay) {
        final ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        // Starting at alpha 0 hides the icon during its start delay, before the ALPHA animator
        // sets it to 1.
        icon.setAlpha(0f);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The icon travels the full layout height. Before layout the height is 0, so 120 dp is
        // used instead, e.g. 360 px at density 3.
        float distance = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().density * 120;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, 0f, -distance),
                ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0f));
        set.setDuration(floatDuration);
        set.setStartDelay(delay);
        set.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd after onAnimationCancel. This flag tells the two
            // apart, so a cancelled set neither decrements pending nor fires the listener.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                removeView(icon);
                if (cancelled) {
                    return;
                }
                pending--;
                if (pending == 0 && floatEndListener != null) {
                    floatEndListener.onFloatEnd();
                }
            }
        });
        // pending is counted before start, so every set that ends naturally has a matching
        // decrement.
        pending++;
        running.add(set);
        set.start();
    }
}
