package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.TypeEvaluator
import android.graphics.PointF

class BezierEvaluator(
    private val point1: PointF,
    private val point2: PointF
) : TypeEvaluator<PointF> {

    private val result = PointF()

    override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
        return evaluateBezier(fraction, startValue, endValue)
    }

    fun evaluateBezier(fraction: Float, startValue: PointF, endValue: PointF): PointF {
        result.x = (1 - fraction) * (1 - fraction) * (1 - fraction) * startValue.x +
                3 * fraction * (1 - fraction) * (1 - fraction) * point1.x +
                3 * fraction * fraction * (1 - fraction) * point2.x +
                fraction * fraction * fraction * endValue.x

        result.y = (1 - fraction) * (1 - fraction) * (1 - fraction) * startValue.y +
                3 * fraction * (1 - fraction) * (1 - fraction) * point1.y +
                3 * fraction * fraction * (1 - fraction) * point2.y +
                fraction * fraction * fraction * endValue.y
        return result
    }
}
