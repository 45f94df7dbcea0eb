/*
 * Draws a rounded rectangle with a gradient border. A rounded rect filled with a horizontal
 * gradient covers the full bounds. A solid rounded rect in the fill color is then drawn inset by
 * 1px, leaving only a thin gradient rim.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2

class RoundedGradientStrokeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val bounds = RectF()
    private val cornerRadius = DisplayUtils.dpToPx(context, 6f).toFloat()
    private val gradientWidth = DisplayUtils.dpToPx(context, 36f).toFloat()
    private val gradientPaint = Paint()
    private val fillPaint = Paint()

    init {
        // The view is rendered on a software layer instead of hardware.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        // The gradient runs from x = 0 to 36dp. CLAMP repeats the end color across any width
        // beyond that, so wide views show the gradient only near the left edge.
        gradientPaint.shader = LinearGradient(
            0f,
            0f,
            gradientWidth,
            0f,
            ColorUtils2.parseColorOrDefault("#ffccaa", Color.YELLOW),
            ColorUtils2.parseColorOrDefault("#ffee88", Color.YELLOW),
            Shader.TileMode.CLAMP
        )

        fillPaint.color = ColorUtils2.getColor(ResourceIds.ColorIds.fillColor)
        fillPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            drawRoundedStroke(canvas)
        }
    }

    // 先画渐变圆角矩形，再在内缩 1px 处画填充圆角矩形，形成渐变描边
    private fun drawRoundedStroke(canvas: Canvas) {
        val width = this.width.toFloat()
        val height = this.height.toFloat()

        // One RectF is reused for both shapes, so onDraw allocates nothing.
        bounds.set(0f, 0f, width, height)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, gradientPaint)

        // The inset is 1 raw pixel, not dp, and keeps the same corner radius. The rim therefore
        // stays 1px wide at every density.
        bounds.set(1f, 1f, width - 1, height - 1)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint)
    }
}
