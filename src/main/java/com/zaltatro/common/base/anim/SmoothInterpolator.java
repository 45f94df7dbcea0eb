package com.zaltatro.common.base.anim;

import android.view.animation.Interpolator;

/**
 * Smooth timing: speeds up from rest and slows down to rest again (half a cosine wave).
 */
public class SmoothInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1.0f) * Math.PI) / 2.0f) + 0.5f;
    }
}
