package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;

public class AutoChangeTextView extends TextView {
    private long currentValue = 0;
    private long duration = 250;

    public AutoChangeTextView(Context context) {
        super(context);
    }

    public AutoChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTargetValue(long targetValue) {
        if (targetValue != currentValue) {
            animateTo(targetValue);
        }
    }

    private void animateTo(final long targetValue) {
        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int passDuration = (int) animation.getAnimatedValue();
                // currentValue only advances once the animation has ended
                int changeValue = (int) ((targetValue - currentValue) * passDuration / 100f);
                String text = String.valueOf(currentValue + changeValue);
                setText(text);
            }
        });
        animator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentValue = targetValue;
            }
        });
        animator.start();
    }

    public void resetValue() {
        currentValue = 0;
    }
}
