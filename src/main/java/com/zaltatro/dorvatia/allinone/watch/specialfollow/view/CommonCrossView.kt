/*
 * Draws an X over whatever the ImageViewCompat base renders. Every constructor calls initPaint,
 * which reads the optional crossColor and crossWidth attributes, falling back to black and 2dp,
 * and builds a round-capped anti-aliased paint. onDraw then strokes two diagonals across the
 * padded content area, so padding sets the size of the cross.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat

/**
 * 作用：实现×的叉叉样式的可以复用的View
 */
class CommonCrossView : ImageViewCompat {

    constructor(context: Context) : super(context) {
        initPaint(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint(attrs)
    }

    private fun initPaint(set: AttributeSet?) {

        // The 2dp default is converted to pixels here and is kept whenever no attributes are
        // passed or crossWidth is not set.
        var strokeWidth = DisplayUtils.dip2px(context, 2f).toFloat()
        var strokeColor = Color.BLACK

        // The single-argument constructor passes null, which skips the styled-attribute lookup
        // entirely.
        if (set != null) {
            val typedArray = context.obtainStyledAttributes(set, AppResources.styleable.CommonCrossView)
            strokeColor = typedArray.getColor(AppResources.styleable.CommonCrossView_crossColor, strokeColor)
            strokeWidth = typedArray.getDimension(AppResources.styleable.CommonCrossView_crossWidth, strokeWidth)
            // Recycling has to come after both reads, since the TypedArray cannot be used
            // afterwards.
            typedArray.recycle()
        }

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = strokeColor
            this.strokeWidth = strokeWidth
            // Round caps extend past each endpoint by half the stroke width, so with zero padding
            // the ends may be cut off at the view edge.
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * This is assigned in initPaint from every constructor, so it is set before onDraw first runs.
     */
    private lateinit var mPaint: Paint


    override fun onDraw(canvas: Canvas) {
        // The base image is drawn first, which puts the cross on top of it.
        super.onDraw(canvas)

        val paddingStart = paddingStart.toFloat()
        val paddingTop = paddingTop.toFloat()
        val paddingEnd = paddingEnd.toFloat()
        val paddingBottom = paddingBottom.toFloat()
        // drawLines reads groups of four floats as x0,y0,x1,y1, so on a 100×100 view with 10px
        // padding the lines run (10,10)-(90,90) and (10,90)-(90,10).
        canvas.drawLines(
                floatArrayOf(
                        paddingStart,
                        paddingTop,
                        width - paddingEnd,
                        height - paddingBottom,

                        paddingStart,
                        height - paddingBottom,
                        width - paddingEnd,
                        paddingTop
                ), mPaint)
    }
}
