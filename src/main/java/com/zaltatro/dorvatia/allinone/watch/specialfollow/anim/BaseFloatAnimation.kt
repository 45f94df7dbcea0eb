package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.FloatEvaluator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.View
import android.view.animation.LinearInterpolator
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

abstract class BaseFloatAnimation : FollowAnimation {

    // 动画参数
    protected var rotation = 0f
    protected var scale = 0f
    protected var startDelay = 0L
    protected var duration = 0L
    protected var repeatCount = 0

    // 动画绘制
    protected var bitmap: Bitmap? = null
    protected val position = PointF()

    protected val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            alpha = 0
        }
    }

    // 路径坐标
    protected val startPoint = PointF()
    protected val controlPoint1 = PointF()
    protected val controlPoint2 = PointF()
    protected val endPoint = PointF()

    // 估值器
    protected val floatEvaluator = FloatEvaluator()
    private val bezierEvaluator = BezierEvaluator(controlPoint2, endPoint)

    protected fun updatePosition(fraction: Float) {
        setCenter(bezierEvaluator.evaluateBezier(fraction, startPoint, controlPoint1))
    }

    protected fun setCenter(centerPointF: PointF) {
        bitmap?.run {
            position.set(centerPointF.x - width * scale / 2f, centerPointF.y - height * scale / 2f)
        }
    }

    override fun hasBitmap(): Boolean = bitmap != null

    override fun hide() {
        paint.alpha = 0
    }

    override fun createAnimator(): ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        repeatCount = this@BaseFloatAnimation.repeatCount
        startDelay = this@BaseFloatAnimation.startDelay
        duration = this@BaseFloatAnimation.duration
        interpolator = LinearInterpolator()
    }

    override fun onLayout(view: View, changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (changed) {
            startPoint.set(0f, view.measuredHeight.toFloat())
            controlPoint1.set(startPoint.x + DisplayUtils.dip2px(view.context, 26f),
                0f)
            controlPoint2.set(startPoint.x + DisplayUtils.dip2px(view.context, 13f),
                view.measuredHeight - view.measuredHeight * 0.14285715f)
            endPoint.set(startPoint.x + DisplayUtils.dip2px(view.context, 31f),
                view.measuredHeight - view.measuredHeight * 0.625f)
            setCenter(startPoint)
        }
    }

    override fun onDraw(canvas: Canvas) = bitmap?.run {
        canvas.save()
        canvas.scale(scale, scale, position.x, position.y)
        canvas.rotate(rotation, position.x, position.y)
        canvas.drawBitmap(this, position.x, position.y, paint)
        canvas.restore()
        Unit
    } ?: Unit

    override fun onAnimationUpdate(animation: ValueAnimator) {
    }
}
