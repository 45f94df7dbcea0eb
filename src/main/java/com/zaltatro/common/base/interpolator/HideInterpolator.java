package com.zaltatro.common.base.interpolator;

import android.view.animation.Interpolator;

/**
 * Timing of a view going away: slow at the start, speeding up towards the end (t^2).
 */
public class HideInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input;
    }
}
