/*
 * Interpolates ViewMargin values for an animator, creating a new ViewMargin per frame without
 * changing the start or end objects.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view;

import android.animation.TypeEvaluator;

/**
 * Moves each margin linearly from the start to the end value.
 */
public class ViewMarginEvaluator implements TypeEvaluator<ViewMargin> {

    @Override
    public ViewMargin evaluate(float fraction, ViewMargin startValue, ViewMargin endValue) {
        return new ViewMargin(
                step(fraction, startValue.left, endValue.left),
                step(fraction, startValue.top, endValue.top),
                step(fraction, startValue.right, endValue.right),
                step(fraction, startValue.bottom, endValue.bottom));
    }

    /**
     * Math.round goes to the nearest int, and ties go up: start 0, end 15, fraction 0.5 gives 7.5,
     * which becomes 8, while -7.5 becomes -7.
     */
    private static int step(float fraction, int start, int end) {
        return Math.round(start + (end - start) * fraction);
    }
}
