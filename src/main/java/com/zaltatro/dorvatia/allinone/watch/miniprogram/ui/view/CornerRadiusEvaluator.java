/*
 * Interpolates CornerRadius values for an animator, creating a new CornerRadius per frame from the
 * unchanged start and end objects.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view;

import android.animation.TypeEvaluator;

/**
 * Moves each corner radius linearly from the start to the end value.
 */
public class CornerRadiusEvaluator implements TypeEvaluator<CornerRadius> {

    @Override
    public CornerRadius evaluate(float fraction, CornerRadius startValue, CornerRadius endValue) {
        return new CornerRadius(
                step(fraction, startValue.topLeft, endValue.topLeft),
                step(fraction, startValue.topRight, endValue.topRight),
                step(fraction, startValue.bottomLeft, endValue.bottomLeft),
                step(fraction, startValue.bottomRight, endValue.bottomRight));
    }

    /**
     * The result stays a float with no rounding: start 8, end 0, fraction 0.25 gives 6.0, and 0.3
     * gives 5.6.
     */
    private static float step(float fraction, float start, float end) {
        return start + (end - start) * fraction;
    }
}
