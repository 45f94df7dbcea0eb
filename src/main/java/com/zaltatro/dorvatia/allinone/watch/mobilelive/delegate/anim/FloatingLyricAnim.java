package com.zaltatro.dorvatia.allinone.watch.mobilelive.delegate.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The golden melody reward that flies into the counter: each playAt puts a floating label at a
 * point of the container and moves it onto the bound counter text, fading out there. The label
 * reads "+count" for a count above 0 and is a plain note mark otherwise.
 */
public class FloatingLyricAnim {

    private static final long DURATION = 600L;

    private ViewGroup container;
    private TextView target;
    private final List<Animator> running = new ArrayList<>();

    public FloatingLyricAnim(ViewGroup container) {
        this.container = container;
    }

    /** The counter the labels fly to. */
    public void bindTextView(TextView target) {
        this.target = target;
    }

    /** Starts one label at (x, y) in screen pixels. Without a container or counter nothing runs. */
    public void playAt(float x, float y, int count) {
        if (container == null || target == null || container.getWindowToken() == null) {
            return;
        }
        final TextView label = new TextView(container.getContext());
        label.setText(count > 0 ? "+" + count : "\u266A");
        label.setTextColor(Color.parseColor("#FFD74A"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        container.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int[] origin = new int[2];
        container.getLocationOnScreen(origin);
        int[] end = new int[2];
        target.getLocationOnScreen(end);
        float startX = x - origin[0];
        float startY = y - origin[1];
        float endX = end[0] - origin[0] + target.getWidth() / 2f;
        float endY = end[1] - origin[1] + target.getHeight() / 2f;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(label, View.TRANSLATION_X, startX, endX),
                ObjectAnimator.ofFloat(label, View.TRANSLATION_Y, startY, endY),
                ObjectAnimator.ofFloat(label, View.ALPHA, 1f, 0.2f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                if (container != null) {
                    container.removeView(label);
                }
            }
        });
        running.add(set);
        set.start();
    }

    /** Stops every label in flight and takes it away. */
    public void cancel() {
        List<Animator> copy = new ArrayList<>(running);
        running.clear();
        for (Animator animator : copy) {
            animator.cancel();
        }
    }

    /** Drops the container and counter; later playAt calls do nothing. */
    public void release() {
        cancel();
        container = null;
        target = null;
    }
}
