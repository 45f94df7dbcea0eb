/*
 * Interpolates PaddingEntity values for an animator, building a new PaddingEntity per frame from
 * the unchanged start and end objects.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim;

import android.animation.TypeEvaluator;

/**
 * Moves each padding linearly from the start value to the end value.
 */
public class PaddingEvaluator implements TypeEvaluator<PaddingEntity> {
    @Override
    public PaddingEntity evaluate(float fraction, PaddingEntity start, PaddingEntity end) {
        // Each side is start + (end - start) * fraction, and the int cast truncates: start 16, end
        // 4, fraction 0.5 gives 10 exactly, while 0.3 gives 12.4, which becomes 12.
        return new PaddingEntity(
                (int) (start.left + (end.left - start.left) * fraction),
                (int) (start.top + (end.top - start.top) * fraction),
                (int) (start.right + (end.right - start.right) * fraction),
                (int) (start.bottom + (end.bottom - start.bottom) * fraction));
    }
}
