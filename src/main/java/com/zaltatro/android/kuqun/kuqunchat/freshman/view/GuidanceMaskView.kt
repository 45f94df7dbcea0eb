/*
 * Draws a translucent mask over the whole view and cuts one transparent rounded rectangle out of
 * it, the highlight given to setHighlightRect.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class GuidanceMaskView : View {

    private val maskPaint: Paint = Paint()

    private val maskRect: RectF = RectF()

    private var maskColor: Int = 0x66000000

    private var cornerRadius: Float = 0.0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
    }

    private fun initPaint() {
        // A software layer gives the view its own offscreen bitmap, so the CLEAR mode below erases
        // the mask pixels just drawn inside the highlight.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        maskPaint.run {
            isAntiAlias = true
            color = Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Example: after setHighlightRect(10, 20, 110, 70, 8) the view is filled with maskColor
        // and then a 100 by 50 area with 8 pixel corners is cleared to transparent; before any
        // call the rect is empty and nothing is cut.
        canvas?.drawColor(maskColor)
        canvas?.drawRoundRect(maskRect, cornerRadius, cornerRadius, maskPaint)
    }

    fun setHighlightRect(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        radius: Int
    ) {
        maskRect.left = left.toFloat()
        maskRect.top = top.toFloat()
        maskRect.right = right.toFloat()
        maskRect.bottom = bottom.toFloat()
        cornerRadius = radius.toFloat()
        invalidate()
    }

    /**
     * The new color is used on the next redraw, such as the one setHighlightRect requests.
     */
    fun setMaskColor(maskColor: Int) {
        this.maskColor = maskColor
    }
}
