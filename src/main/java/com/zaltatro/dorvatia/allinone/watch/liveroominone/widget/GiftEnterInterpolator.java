package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.view.animation.Interpolator;

/**
 * Entry of a gift notice: starts fast and slows down as it reaches its place (cubic ease-out).
 */
public class GiftEnterInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1.0F - input;
        return 1.0F - rest * rest * rest;
    }
}
