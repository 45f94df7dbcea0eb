package com.zaltatro.android.kuqun.kuqunchat.msglist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.Xfermode

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.common.utils.SystemUtils

/**
 * Fades out the top edge of the list by masking it with a transparent-to-opaque gradient.
 */
class FadingEdgeDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    /**
     * A single Paint serves as both the saveLayer paint in onDraw and the mask paint here.
     */
    private val mPaint: Paint by lazy { Paint() }
    private val matrix: Matrix by lazy { Matrix() }
    private var layerId = 0
    private var top = 0f
    /**
     * The faded band is 30dp tall.
     */
    private var paintHeight: Int = SystemUtils.dpToPx(context, 30f)
    private var xfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    /**
     * Alpha runs from 0 at y=0 to fully opaque black at paintHeight. Under DST_IN the top row is
     * invisible and content is fully visible from 30dp down.
     */
    private var gradient: LinearGradient? = LinearGradient(0f, 0f, 0f, paintHeight.toFloat(), intArrayOf(0, Color.BLACK), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP)

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        // DST_IN keeps the list content only where the gradient is opaque
        mPaint.xfermode = xfermode
        // The mask is pinned to the top of the list, so the translation is zero.
        top = 0f
        matrix.reset()
        matrix.postTranslate(0f, top)
        gradient?.setLocalMatrix(matrix)
        mPaint.shader = gradient
        canvas.drawRect(0f, top, parent.right.toFloat(), top + paintHeight, mPaint)
        // This is cleared before restore so the paint that saveLayer copies on the next frame does
        // not carry DST_IN.
        mPaint.xfermode = null
        // This composites the masked layer. It relies on onDraw having saved layerId earlier in
        // the same frame.
        canvas.restoreToCount(layerId)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Offscreen layer so the mask drawn in onDrawOver only affects the list
        layerId = canvas.saveLayer(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), mPaint, Canvas.ALL_SAVE_FLAG)
    }
}
