package com.zaltatro.common.base.interpolator;

import android.view.animation.Interpolator;

/**
 * Timing of a view coming in: fast at the start, easing out to rest at the end
 * (1 - (1 - t)^2).
 */
public class ShowInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1.0f - input;
        return 1.0f - rest * rest;
    }
}
