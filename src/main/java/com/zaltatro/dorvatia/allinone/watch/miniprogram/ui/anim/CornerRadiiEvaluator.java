/*
 * Interpolates CornerRadii values for a TypeEvaluator-driven animator, building a new instance on
 * every frame from the start and end objects without changing them.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim;

import android.animation.TypeEvaluator;

/**
 * Moves each corner radius linearly from the start value to the end value.
 */
public class CornerRadiiEvaluator implements TypeEvaluator<CornerRadii> {
    @Override
    public CornerRadii evaluate(float fraction, CornerRadii start, CornerRadii end) {
        // Each corner is start + (end - start) * fraction, and the int cast truncates toward zero:
        // start 10, end 0, fraction 0.55 gives 4.5, which becomes 4.
        return new CornerRadii(
                (int) (start.topLeft + (end.topLeft - start.topLeft) * fraction),
                (int) (start.topRight + (end.topRight - start.topRight) * fraction),
                (int) (start.bottomLeft + (end.bottomLeft - start.bottomLeft) * fraction),
                (int) (start.bottomRight + (end.bottomRight - start.bottomRight) * fraction));
    }
}
