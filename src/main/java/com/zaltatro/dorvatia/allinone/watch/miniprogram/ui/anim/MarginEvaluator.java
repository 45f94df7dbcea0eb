/*
 * Interpolates Margins values for an animator, returning a fresh Margins per frame and leaving the
 * start and end objects untouched.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim;

import android.animation.TypeEvaluator;

/**
 * Moves each margin linearly from the start value to the end value.
 */
public class MarginEvaluator implements TypeEvaluator<Margins> {
    @Override
    public Margins evaluate(float fraction, Margins start, Margins end) {
        // The int cast truncates toward zero rather than rounding: start 0, end 15, fraction 0.5
        // gives 7.5, which becomes 7.
        return new Margins(
                (int) (start.left + (end.left - start.left) * fraction),
                (int) (start.top + (end.top - start.top) * fraction),
                (int) (start.right + (end.right - start.right) * fraction),
                (int) (start.bottom + (end.bottom - start.bottom) * fraction));
    }
}
