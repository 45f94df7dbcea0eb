package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.view.animation.Interpolator;

/**
 * A damped spring: overshoots the end and settles on it. factor is the period of the swing; the
 * smaller it is, the more often the value swings around the end before it settles.
 */
public class SpringInterpolator implements Interpolator {
    private final float factor;

    public SpringInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
