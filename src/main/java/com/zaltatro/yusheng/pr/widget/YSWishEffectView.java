/*
 * Runs a looping pulse on an ImageView: startEffect builds one AnimatorSet that scales and fades
 * the view together, and stopEffect, which detaching also calls, cancels it and restores the view.
 */
package com.zaltatro.yusheng.pr.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The wish effect of the relation celebration dialog: pulses (scale and alpha) while the dialog
 * shows, from startEffect until stopEffect.
 */
public class YSWishEffectView extends ImageView {
    private AnimatorSet effect;

    public YSWishEffectView(Context context) {
        super(context);
    }

    public YSWishEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startEffect() {
        // Cancels any earlier set first, so two startEffect calls never leave two sets animating
        // the same properties.
        stopEffect();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.9f, 1.1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1f);
        for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY, alpha}) {
            // INFINITE with REVERSE swings each value back and forth (0.9 to 1.1 to 0.9), so only
            // stopEffect ends the set.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        effect = new AnimatorSet();
        effect.setDuration(600);
        effect.playTogether(scaleX, scaleY, alpha);
        effect.start();
    }

    public void stopEffect() {
        if (effect != null) {
            effect.cancel();
            effect = null;
        }
        // cancel leaves the view at whatever scale and alpha it reached, so these put it back at
        // rest.
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopEffect();
        super.onDetachedFromWindow();
    }
}
