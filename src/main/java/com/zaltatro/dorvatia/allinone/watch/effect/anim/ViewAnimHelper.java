package com.zaltatro.dorvatia.allinone.watch.effect.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Draws attention to a view with an endless gentle pulse. Each view has at most one pulse;
 * starting it again while it runs does nothing, and stopping it puts the view back to full size.
 */
public class ViewAnimHelper {

    private static final long PULSE_DURATION = 1000L;
    private static final Map<View, ObjectAnimator> RUNNING = new WeakHashMap<>();

    public static void start(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = RUNNING.get(view);
        if (animator != null && animator.isStarted()) {
            return;
        }
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.06f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.06f, 1f));
        animator.setDuration(PULSE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        RUNNING.put(view, animator);
        animator.start();
    }

    public static void stop(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = RUNNING.remove(view);
        if (animator != null) {
            animator.cancel();
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
