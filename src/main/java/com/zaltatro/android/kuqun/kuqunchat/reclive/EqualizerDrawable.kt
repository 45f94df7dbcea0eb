/*
 * Draws one still frame of a white three-bar equalizer icon, scaled to a given pixel size. The
 * constructor converts the dp bar-height table into pixel heights for every frame, and also works
 * out a corner radius and a gap, once. draw then reads only the row picked by frameIndex.
 */
package com.zaltatro.android.kuqun.kuqunchat.reclive

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.zaltatro.android.kuqun.KuqunUtils

/**
 * frameIndex must lie in 0 until 14, the row count of barHeights, or draw fails with an index
 * error; it never changes after construction.
 */
class EqualizerDrawable(resources: Resources, private val widthPx: Int, private val heightPx: Int, private val frameIndex: Int) : Drawable() {

    /** These are in dp. */
    private val plusCornerRadiusSize = 2.0f
    private val plusGapSize = 2.0f

    /** Design width/height in dp. */
    private val designWidth = 10
    private val designHeight = 10

    /** Bar heights for each animation frame, in dp. */
    private val barHeights = arrayOf(
            floatArrayOf(6.0f, 8.0f, 4.0f),
            floatArrayOf(7.0f, 9.0f, 5.0f),
            floatArrayOf(8.0f, 10.0f, 6.0f),
            floatArrayOf(9.0f, 9.0f, 7.0f),
            floatArrayOf(10.0f, 8.0f, 8.0f),
            floatArrayOf(9.0f, 7.0f, 9.0f),
            floatArrayOf(8.0f, 6.0f, 10.0f),
            floatArrayOf(7.0f, 5.0f, 9.0f),
            floatArrayOf(6.0f, 4.0f, 8.0f),
            floatArrayOf(5.0f, 3.0f, 7.0f),
            floatArrayOf(4.0f, 4.0f, 6.0f),
            floatArrayOf(3.0f, 5.0f, 5.0f),
            floatArrayOf(4.0f, 6.0f, 4.0f),
            floatArrayOf(5.0f, 7.0f, 3.0f)
    )

    private val frameCount = barHeights.size

    /**
     * Every row of barHeights holds three values, so the first row's size stands for all rows.
     */
    private val barCount = barHeights[0].size

    private val barRect = RectF()

    private val barHeightsPx = Array(frameCount) { FloatArray(barCount) }

    private var cornerRadius: Float = 0.toFloat()
    private var barGap: Float = 0.toFloat()

    private val paint = Paint()

    init {
        val metrics = resources.displayMetrics

        // Each scale compares the requested size with the 10 dp design box in pixels; for example
        // widthPx equal to dpToPx(10) gives xScale 1, so frame 2 becomes the pixel forms of 8, 10
        // and 6 dp.
        val xScale = widthPx / KuqunUtils.dpToPx(designWidth.toFloat(), metrics)
        val yScale = heightPx / KuqunUtils.dpToPx(designHeight.toFloat(), metrics)
        //convert lengths that are in dp to pixels.
        for (frameIndex in 0 until frameCount) {
            for (barIndex in 0 until barCount) {
                barHeightsPx[frameIndex][barIndex] = KuqunUtils.dpToPx(xScale * barHeights[frameIndex][barIndex], metrics)
            }
        }

        // The corner radius also serves as each bar's width in draw.
        cornerRadius = KuqunUtils.dpToPx(this.plusCornerRadiusSize * yScale, metrics)
        barGap = KuqunUtils.dpToPx(plusGapSize * yScale, metrics)

        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
    }

    /**
     * Bars sit on a shared bottom edge at bounds.height() and run from the left: each is
     * cornerRadius wide, rises by its pixel height for this frame, and the next bar starts barGap
     * to its right.
     */
    override fun draw(canvas: Canvas) {
        val bounds = this.bounds
        val centerX = bounds.width()
        val centerY = bounds.height()

        val xOffset = (bounds.width() - centerX) / 2.0f
        val yOffset = (bounds.height() - centerY) / 2.0f

        var x = xOffset

        val barHeightsPx = this.barHeightsPx[frameIndex]
        val bY = bounds.height() - yOffset

        for (i in 0 until barCount) {
            val finalX = x + cornerRadius
            val finalY = bY - barHeightsPx[i]

            barRect.set(x, finalY, finalX, bY)

            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint)

            x = finalX + barGap
        }
    }

    /**
     * Alpha goes onto the one shared paint, so it applies to all bars on the next draw.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        return widthPx
    }

    override fun getIntrinsicHeight(): Int {
        return heightPx
    }

}
