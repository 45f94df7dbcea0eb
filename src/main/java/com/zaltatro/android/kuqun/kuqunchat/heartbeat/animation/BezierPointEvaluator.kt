/*
 * Moves a point along a quadratic Bézier curve from the animation's start point to its end point,
 * bending toward one fixed control point.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation

import android.animation.TypeEvaluator
import android.graphics.Point

/**
 * 实现在2个点之间按二阶贝塞尔曲线运动
 */
class BezierPointEvaluator(private val controlPoint: Point) : TypeEvaluator<Point> {
    override fun evaluate(fraction: Float, startPoint: Point, endPoint: Point): Point {
        val x =
            startPoint.x * (1 - fraction) * (1 - fraction) + controlPoint.x * 2 * fraction * (
                1 - fraction
            ) + endPoint.x * fraction * fraction
        val y =
            startPoint.y * (1 - fraction) * (1 - fraction) + controlPoint.y * 2 * fraction * (
                1 - fraction
            ) + endPoint.y * fraction * fraction
        // Coordinates are truncated toward zero; at fraction 0.5 with x values 0, 100 and 200 for
        // start, control and end, the result is 0 + 50 + 50 = 100.
        return Point(x.toInt(), y.toInt())
    }
}
