/*
 * Fills a triangle that spans the whole view and points in one of four directions chosen by the
 * SHAPE constants, in a settable color that starts black.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class TriangleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val paint = Paint()

    private val path = Path()

    /**
     * Any value other than the four constants leaves the path empty, so nothing is drawn.
     */
    private var shape = SHAPE_TOP

    init {
        path.reset()
        paint.color = Color.BLACK
    }

    /**
     * Like setShape, this does not request a redraw; the change shows on the next onDraw.
     */
    fun setColor(color: Int) {
        paint.color = color
    }

    fun setShape(shape: Int) {
        this.shape = shape
    }

    override fun onDraw(canvas: Canvas?) {
        // Each shape puts its tip at the middle of one edge and its base along the opposite edge;
        // for a 41 by 20 view with SHAPE_TOP the tip is at (20, 0), integer division dropping the
        // half, and the base runs from (0, 20) to (41, 20).
        path.reset()
        when (shape) {
            SHAPE_BOTTOM -> {
                path.moveTo((width / 2).toFloat(), height.toFloat())
                path.lineTo(width.toFloat(), 0f)
                path.lineTo(0f, 0f)
                path.close()
            }
            SHAPE_TOP -> {
                path.moveTo((width / 2).toFloat(), 0f)
                path.lineTo(0f, height.toFloat())
                path.lineTo(width.toFloat(), height.toFloat())
                path.close()
            }
            SHAPE_RIGHT -> {
                path.moveTo(0f, (height / 2).toFloat())
                path.lineTo(width.toFloat(), height.toFloat())
                path.lineTo(width.toFloat(), 0f)
                path.close()
            }
            SHAPE_LEFT -> {
                path.moveTo(width.toFloat(), (height / 2).toFloat())
                path.lineTo(0f, height.toFloat())
                path.lineTo(0f, 0f)
                path.close()
            }
        }
        canvas?.drawPath(path, paint)
    }

    companion object {
        const val SHAPE_BOTTOM = 2
        const val SHAPE_LEFT = 4
        const val SHAPE_RIGHT = 3
        const val SHAPE_TOP = 1
    }

}
