/*
 * Computes a point on a quadratic Bezier curve from the start value to the end value, bent toward
 * the control point given at construction, so that a property animator can move a point along that
 * curve.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.widget

import android.animation.TypeEvaluator
import android.graphics.PointF

class BezierEvaluator(private val mControllerPoint: PointF) : TypeEvaluator<PointF> {
    override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
        // Weights are (1-t)², 2(1-t)t and t², which always sum to 1; at fraction 0.5 they are
        // 0.25, 0.5 and 0.25.
        val x = ((1 - fraction) * (1 - fraction) * startValue.x
                + 2 * (1 - fraction) * fraction * mControllerPoint.x
                + fraction * fraction * endValue.x)
        val y = ((1 - fraction) * (1 - fraction) * startValue.y
                + 2 * (1 - fraction) * fraction * mControllerPoint.y
                + fraction * fraction * endValue.y)
        return PointF(x, y)
    }
}
