/*
 * A Drawable bound to one frame index; its draw hands the canvas and that index to a FrameDrawer,
 * which does all the painting.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class WaveDrawable(private val frameIndex: Int, private val size: Float, private val drawer: FrameDrawer) : Drawable() {
    private val paint = Paint()

    interface FrameDrawer {
        // Called on each draw with the canvas and the fixed frame index.
        fun draw2(canvas: Canvas, frameIndex: Int)
    }

    init {
        paint.color = 0xffffffff.toInt()
        paint.style = Paint.Style.FILL
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
    }


    override fun draw(canvas: Canvas) {
        drawer.draw2(canvas, frameIndex)
    }


    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // Always reports translucent, whatever the paint alpha.
        return PixelFormat.TRANSLUCENT
    }
}
