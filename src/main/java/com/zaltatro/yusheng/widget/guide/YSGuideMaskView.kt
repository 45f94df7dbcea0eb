/*
 * Fills the whole view with a mask colour, then redraws one rounded rectangle in the paint colour
 * to mark a highlighted area. The paint uses SRC transfer mode, so pixels inside the rectangle
 * take the paint colour exactly instead of blending over the mask; a transparent paint leaves a
 * clear hole. Callers set the bounds, radius and colours.
 */
package com.zaltatro.yusheng.widget.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zaltatro.common.utils.KgLog

class YSGuideMaskView : View {

    companion object {
        private const val TAG = "YSGuideMaskView"
    }

    private var paint: Paint = Paint()
    private var highlightRectF: RectF = RectF()
    private var radius: Float = 0f
    private var maskColor: Int = 0x66000000 // media alpha 0.4f

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initPaint() {
        paint.isAntiAlias = true
        paint.color = Color.TRANSPARENT
        // SRC replaces the destination pixels, which is what turns a transparent paint into a
        // cut-out.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.drawColor(maskColor)
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onDraw mHighlightRectF = $highlightRectF")
            KgLog.d(TAG, "onDraw color = #" + Integer.toHexString(paint.color))
        }
        // Before any highlight is set, the rectangle has zero size, so nothing is cut out.
        canvas?.drawRoundRect(highlightRectF, radius, radius, paint)
    }

    /**
     * 设置高亮区域
     */
    fun setHighlight(rect: Rect, radius: Int) {
        highlightRectF.left = rect.left.toFloat()
        highlightRectF.top = rect.top.toFloat()
        highlightRectF.right = rect.right.toFloat()
        highlightRectF.bottom = rect.bottom.toFloat()
        this.radius = radius.toFloat()
        invalidate()
    }

    /**
     * Sets the colour before setHighlight, so its invalidate repaints with both the new colour and
     * the new bounds.
     */
    fun setHighlightWithColor(rect: Rect, radius: Int, color: Int) {
        paint.color = color
        setHighlight(rect, radius)
    }

    /**
     * Does not invalidate, so the new colour appears only at the next redraw; the dialog sets it
     * before the view is first drawn.
     */
    fun setMaskColor(color: Int) {
        maskColor = color
    }
}
