/*
 * Draws a spinning loading ring: a 320-degree arc stroked with a sweep gradient from startColor to
 * endColor, turned endlessly by an ObjectAnimator on the view's rotation property. Colors and
 * stroke width are read from styled attributes in init. onSizeChanged rebuilds the geometry and
 * the shader, and onDraw only strokes the prepared arc. The animation runs while the view is
 * attached and visible, and it is cancelled when the view is hidden or detached.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

class LoadingCircleView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var radius: Int = 0
    private var centerX: Float = 0F
    private var centerY: Float = 0F
    private var arcBounds: RectF = RectF()
    /**
     * Rotates from 0 to 359 degrees in 700 ms at constant speed, then restarts from 0 forever.
     */
    private val rotationAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 359f).apply {
        interpolator = LinearInterpolator()
        duration = 700L
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.RESTART
    }
    private var endColor = 0
    private var startColor = 0
    private var strokeWidth = 0

    init {
        val typedArray =
                context.obtainStyledAttributes(attrs, AppResources.Styleable.LoadingCircleView)

        // Fallback values: an opaque red end color, a fully transparent red start color and a 2dp
        // stroke.
        if (typedArray == null) {
            endColor = Color.parseColor("#ff0000")
            startColor = Color.parseColor("#00ff0000")
            strokeWidth = DisplayUtils.dip2px(context, 2f)
        }
        typedArray?.apply {
            endColor = getColor(
                    AppResources.Styleable.LoadingCircleView_endColor,
                    Color.parseColor("#ff0000")
            )
            startColor = getColor(
                    AppResources.Styleable.LoadingCircleView_startColor,
                    Color.parseColor("#00ff0000")
            )
            // getDimension returns pixels as a float, which is truncated to an Int here.
            strokeWidth = getDimension(
                    AppResources.Styleable.LoadingCircleView_strokeWidth,
                    DisplayUtils.dip2px(context, 2f).toFloat()
            ).toInt()
            recycle()
        }
    }

    /**
     * Properties and init blocks run in source order, so strokeWidth already holds the attribute
     * value here. Declaring paint above init would give it a stroke of 0.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@LoadingCircleView.strokeWidth.toFloat()
    }

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        // The radius is inset by half the stroke so the stroke stays inside the view. For example,
        // a 100x80 view with a 6px stroke gives 40 - 3 = 37.
        radius = Math.min(w, h) / 2 - strokeWidth / 2
        arcBounds.apply {
            left = centerX - radius
            right = centerX + radius
            top = centerY - radius
            bottom = centerY + radius
        }
        // With null positions, the two colors spread evenly around the full circle from the
        // 0-degree direction. The gradient is rebuilt here because it depends on the center.
        paint.shader =
                SweepGradient(centerX, centerY, intArrayOf(startColor, endColor), null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The arc runs from 0 to 320 degrees, leaving a 40-degree gap. useCenter is false, so only
        // the stroke is drawn.
        canvas.drawArc(arcBounds, 0f, 320f, false, paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE) {
            startAnimation()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Reacts to visibility changes reported for this view or for an ancestor, using the new
        // visibility that is passed in.
        if (visibility == View.VISIBLE) startAnimation() else stopAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    private fun startAnimation() {
        rotationAnimator.let {
            // The isRunning guard keeps a running spin from restarting at 0.
            if (!it.isRunning) it.start()
        }
    }

    private fun stopAnimation() {
        rotationAnimator.let {
            if (it.isRunning) it.cancel()
        }
    }
}
