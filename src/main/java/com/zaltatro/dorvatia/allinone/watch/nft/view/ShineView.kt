/*
 * Draws a glowing rounded-rectangle frame whose colour follows a state set from outside. setState
 * picks the state and corner radius and invalidates; onDraw passes the canvas to drawShine, which
 * paints a rounded rect in the state colour and then a transparent one further in. The paint
 * carries an inner blur mask, and the view uses a software layer so the mask filter is applied.
 * start and stop schedule and cancel a repeating runnable that flips shineOffset between 0 and 1
 * and redraws every 200 ms.
 */
package com.zaltatro.dorvatia.allinone.watch.nft.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

 class ShineView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : View(context, attrs) {
    private var radius : Int = 0
    private var paint : Paint? = null
    private var rect: RectF = RectF()
    /**
     * Starts as ANIM_STATE_NONE until setState is called.
     */
    private var state = -1 // 默认是不显示
    /**
     * Inset of the coloured rectangle from each edge: 4 dp converted to pixels, so 8 px at density
     * 2.
     */
    private val padding: Int = DisplayUtils.dip2px(getContext(), 4.0f)
    /**
     * Inset of the transparent rectangle drawn second, 1 dp further in than padding.
     */
    private val inset: Int = DisplayUtils.dip2px(getContext(),5.0f)
    /**
     * Used only in initPaint, for both the blur radius and the first corner radius.
     */
    private val defaultRadius: Int = DisplayUtils.dip2px(getContext(),6.0f)
    private val maxRadius: Int = DisplayUtils.dip2px(getContext(),10.0f)

    /**
     * Toggled between 0 and 1 by shineRunnable and reset to 0 by stop.
     */
    private var shineOffset = 0
    /**
     * Delay in milliseconds before the first tick and between later ticks.
     */
    private val duration = 200L

    /**
     * Fully opaque teal.
     */
    private val highlightColor: Int = Color.parseColor("#ff00D2BB")
    /**
     * Same hue at alpha 0x4d, which is 77 of 255, about 30% opaque.
     */
    private val dimColor: Int = Color.parseColor("#4d00D2BB")
    /**
     * Fully transparent.
     */
    private val clearColor: Int = Color.parseColor("#00ffffff")

    init {
        initPaint()
    }

    private fun initPaint() {
        radius = defaultRadius
        paint = Paint()
        // Renders in software so the BlurMaskFilter on the paint takes effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint?.color = highlightColor
        // The blur radius is fixed here at defaultRadius; later radius changes only affect the
        // corner radius.
        paint?.maskFilter = BlurMaskFilter(radius.toFloat(), BlurMaskFilter.Blur.INNER)
    }

    /**
     * Maps 0 to highlight, 1 to dim and any other value to none; every branch sets radius to
     * maxRadius, so corners grow from 6 dp to 10 dp after the first call.
     */
    fun setState(state: Int) {
        when (state) {
            0 -> {
                radius = maxRadius
                this.state = ANIM_STATE_HIGH
            }
            1 -> {
                radius = maxRadius
                this.state = ANIM_STATE_DIM
            }
            else -> {
                radius = maxRadius
                this.state = ANIM_STATE_NONE
            }
        }
        invalidate()
    }

    fun start() {
        // Each call posts another copy of the runnable; stop removes all pending copies at once.
        postDelayed(shineRunnable, duration)
    }

    fun stop() {
        // Resets the toggle so a later start begins from 0 again.
        shineOffset = 0
        removeCallbacks(shineRunnable)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { drawShine(it) }
    }

    /**
     * Computes two nested rectangles and draws the coloured one first and the transparent one over
     * it, or one transparent rect over the whole view when no state is set.
     */
    private fun drawShine(canvas: Canvas) {
        val paint = paint?:return
        val left = inset
        val top = inset
        val right = width - inset
        val bottom = height - inset

        // For a 100x60 px view at density 2 the coloured rect spans 8,8 to 92,52 and the
        // transparent one 10,10 to 90,50.
        val left1 = padding
        val top1 = padding
        val right1 = width - padding
        val bottom1 = height - padding

        try {
            // Before API 21 Canvas has no drawRoundRect overload taking four float coordinates, so
            // the shared RectF is filled instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Only the high and dim states are non-negative.
                if (state >= 0) {
                    rect.left = left1.toFloat()
                    rect.top = top1.toFloat()
                    rect.right = right1.toFloat()
                    rect.bottom = bottom1.toFloat()
                    when (state) {
                        ANIM_STATE_HIGH -> paint.color = highlightColor
                        ANIM_STATE_DIM -> paint.color = dimColor
                    }
                    canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
                    rect.left = left.toFloat()
                    rect.top = top.toFloat()
                    rect.right = right.toFloat()
                    rect.bottom = bottom.toFloat()

                    paint.color = clearColor
                    canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
                } else {
                    rect.left = 0.0f
                    rect.right = width.toFloat()
                    rect.top = 0.0f
                    rect.bottom = height.toFloat()
                    paint.color = clearColor
                    canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
                }
            } else {
                // Same geometry as above using the float-coordinate overload, so rect is not
                // touched.
                if (state >= 0) {
                    when (state) {
                        ANIM_STATE_HIGH -> paint.color = highlightColor
                        ANIM_STATE_DIM -> paint.color = dimColor
                    }
                    canvas.drawRoundRect(left1.toFloat(), top1.toFloat(), right1.toFloat(), bottom1.toFloat(), radius.toFloat(), radius.toFloat(), paint)
                    paint.color = clearColor
                    canvas.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), radius.toFloat(), radius.toFloat(), paint)
                } else {
                    paint.color = clearColor
                    canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius.toFloat(), radius.toFloat(), paint)
                }
            }
        } catch (e : Exception) {
        }
    }

    // 周期性切换闪烁状态并重绘
    private val shineRunnable = object : Runnable {
        // Reposts itself after each tick, so it keeps running until stop removes it.
        override fun run() {
            // Alternates 0 to 1, then 1 to 0, since (1 + 1) % 2 is 0.
            shineOffset = (shineOffset + 1) % 2

            invalidate()
            postDelayed(this, duration)
        }
    }

    /**
     * State values match the numbers setState accepts: 0 high, 1 dim, and -1 for none.
     */
    private companion object {

        private const val ANIM_STATE_NONE = -1
        private const val ANIM_STATE_HIGH = 0
        private const val ANIM_STATE_DIM = 1
    }
}
