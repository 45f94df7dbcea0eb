/*
 * RelativeLayout that can paint a left-to-right gradient background with rounded corners and a
 * rounded border stroked with a top-to-bottom gradient. setBorder stores the border colours and
 * width, and onSizeChanged turns them into the shader and the inset rectangle that dispatchDraw
 * strokes before the children are drawn, so children paint over the border. The border's corner
 * radius is whatever setGradientBackground last stored.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout

class NotMoneyRelativelayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var borderWidth = 0

    private var startColor = 0

    private var endColor = 0

    private val borderPaint = Paint()

    /**
     * Null until the first size change, so no border is drawn before layout.
     */
    private var borderRect: RectF? = null

    private var cornerRadius = 0

    /**
     * The parameters shadow the border colour fields, so only cornerRadius is kept for the border.
     */
    fun setGradientBackground(cornerRadius: Int, startColor: Int, endColor: Int) {
        this.cornerRadius = cornerRadius
        val colors = intArrayOf(startColor, endColor)
        val gradientDrawable = GradientDrawable()
        /**
         * 渐变类型      线型渐变
         */
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        /**
         * 角弧度
         */
        gradientDrawable.cornerRadius = cornerRadius.toFloat()
        /**
         * 渐变方向
         */
        gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        /**
         * 渐变里的颜色
         */
        gradientDrawable.colors = colors
        /**
         * 给Layout设置背景
         */
        background = gradientDrawable
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            val linearGradient = LinearGradient(0f, 0f, 0f, h.toFloat(), intArrayOf(startColor, endColor), null, Shader.TileMode.CLAMP)
            borderPaint.shader = linearGradient
            val lineWidth = borderWidth / 2
            // Inset by half the stroke so the whole stroke stays inside the view; integer division
            // makes a width of 3 inset by 1.
            borderRect = RectF(lineWidth.toFloat(), lineWidth.toFloat(), (width - lineWidth).toFloat(), (height - lineWidth).toFloat())
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        drawBorder(canvas)
        super.dispatchDraw(canvas)
    }

    fun setBorder(color1: Int, color2: Int, width: Int) {
        startColor = color1
        endColor = color2
        borderWidth = width
        borderPaint.reset()
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = width.toFloat()
        borderPaint.isAntiAlias = true
        // Before layout the height is 0, so the shader is left for onSizeChanged to build.
        if (height > 0) {
            val linearGradient = LinearGradient(0f, 0f, 0f, height.toFloat(), intArrayOf(color1, color2), null, Shader.TileMode.CLAMP)
            borderPaint.shader = linearGradient
        }
    }

    private fun drawBorder(canvas: Canvas) {
        borderRect?.apply {
            canvas.save()
            canvas.drawRoundRect(this, cornerRadius.toFloat(), cornerRadius.toFloat(), borderPaint)
            canvas.restore()
        }
    }
}
