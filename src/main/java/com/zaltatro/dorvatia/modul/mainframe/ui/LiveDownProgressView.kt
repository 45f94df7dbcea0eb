/*
 * Draws a circular progress indicator: a filled background disc, a darker track ring, a coloured
 * arc sweeping clockwise from the top, and the percentage as centered text. Setting progress
 * clamps it to 0–100 and invalidates, so onDraw repaints all three layers. onMeasure must run
 * before drawing because it sets the center and radius that every draw step uses.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.common.helper.ScreenUtil

class LiveDownProgressView : View {
    private var centerY: Float = 0f

    private var centerX: Float = 0f

    private var radius: Float = 0f

    /**
     * Property initializers run after the super constructor, so context is available here; the
     * same width sets the ring stroke and its inset.
     */
    val strokeWidth = ScreenUtil.dp2px(context, 2f).toFloat()

    val circleBgColor = ContextCompat.getColor(context, R.color.fa_black_60)
    private val innerColor = ContextCompat.getColor(context, R.color.fa_black_70)
    val progressColor = DisplayUtil.parseColor("#02D7C3")
    val textColor = ContextCompat.getColor(context, R.color.fa_white)

    /**
     * The paints are built lazily on first access; the progress paint is shared by the track ring
     * and the arc, which swap its color on every draw.
     */
    val mCicleBgPaint : Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = circleBgColor
            style = Paint.Style.FILL
        }
    }
    val mProgressPaint : Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = progressColor
            style = Paint.Style.STROKE
            strokeWidth = this@LiveDownProgressView.strokeWidth
        }
    }
    val mTextPaint : Paint by lazy {
        Paint().apply {
            color = textColor
            style = Paint.Style.FILL
            textSize = ScreenUtil.dp2px(context, 10f).toFloat()
            textAlign = Paint.Align.CENTER
        }
    }

    var progress: Int = 0
        set(value) {
            // Out-of-range values are clamped, so 150 shows as 100 and -5 as 0.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : this(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        centerX = measuredWidth / 2f
        centerY = measuredHeight / 2f
        // The smaller half-dimension is used so the circle fits: a 100×60 view gives center (50,
        // 30) and radius 30.
        radius = centerX.coerceAtMost(centerY)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn when the platform passes a null canvas.
        canvas ?: return
        drawCircleBg(canvas)
        drawProgress(canvas)
        drawProgressText(canvas)
    }

    private fun drawCircleBg(canvas: Canvas) {
        canvas.drawCircle(centerX, centerY, radius, mCicleBgPaint)
    }

    private fun drawProgress(canvas: Canvas) {
        // Track ring first, then the progress arc starting at 12 o'clock
        mProgressPaint.color = innerColor
        canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2, mProgressPaint)

        // Each edge is inset by half the stroke from the background circle's bounds so the arc
        // lines up with the track ring.
        val inset = radius - strokeWidth / 2
        val rect = RectF(centerX - inset, centerY - inset, centerX + inset, centerY + inset)
        // The color must be set back before the arc, since the track ring above left the shared
        // paint on the inner color.
        mProgressPaint.color = progressColor
        // Sweep is in degrees: progress 25 gives 25*360 = 9000, divided by 100f, a 90° arc ending
        // at 3 o'clock; false keeps it an open arc rather than a wedge to the center.
        canvas.drawArc(rect, -90f, progress * 360 / 100f, false, mProgressPaint)
    }

    private fun formatProgressText(): String {
        return "$progress%"
    }

    private fun drawProgressText(canvas: Canvas) {
        val textBounds = Rect()
        val progressText = formatProgressText()

        mTextPaint.getTextBounds(progressText, 0, progressText.length, textBounds)
        // Text is drawn from its baseline, so adding half the measured text height moves it down
        // to sit near the center; height() / 2 is integer division, so a 13-pixel height shifts it
        // by 6.
        canvas.drawText(
            progressText,
            centerX,
            centerY + textBounds.height() / 2,
            mTextPaint
        )
    }
}
