/*
 * Draws a circular countdown button: a background ring, a centred cross and a progress arc, which
 * startProgress can animate over progressDuration while reporting start and end to the
 * ProgressCallback. onBoundsChange derives the centre, radius, arc rectangle and cross paths that
 * draw reads, so bounds must be set before drawing. One Paint is reconfigured by each draw step.
 * With the close animation flag off, the animator only times the callbacks and the arc keeps its
 * current sweep.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant

class LoadingCancelDrawable(val progressCallBack: ProgressCallback) : Drawable() {
    private val CROSS_WIDTH = DensityUtils.dp2px(1.3f)
    private val arcRectF = RectF()
    private val crossPathLeft = Path()
    private val crossPathRight = Path()
    private var mCenterX = 0f
    private var mCenterY = 0f
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so ring, arc and cross are anti-aliased; the round cap set
     * in init gives the arc and cross lines rounded ends.
     */
    private val mPaint = Paint(1)
    private var mAlpha = 255
    private var crossSize = 0f
    var anticlockwise = false
        set(value) {
            field = value
            invalidateSelf()
        }
    var progressBgColor = Color.GRAY
        set(value) {
            field = value
            invalidateSelf()
        }
    var progressColor = Color.WHITE
        set(value) {
            field = value
            invalidateSelf()
        }
    var progressDuration = 5000L
        set(value) {
            // Anything under 1000 ms is raised to 1000, so 300 becomes 1000; the value is read
            // only when startProgress builds the animator.
            field = value.coerceAtLeast(1000)
        }
    /**
     * Sweep of the progress arc in degrees from the top; ObjectAnimator drives it by name through
     * this setter, so each frame invalidates the drawable. Negative values sweep counterclockwise.
     */
    var swipeAngle = -360f
        set(value) {
            field = value
            invalidateSelf()
        }
    var roundWidth = DensityUtils.dp2px(0.8f)
        set(value) {
            field = value
            invalidateSelf()
        }
    private var mRadius = 0f

    init {
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    private var animator: Animator? = null
    fun startProgress() {
        cancelProgress()
        animator = if (FAConstant.isLiveNoticeCloseAnimEnabled()) {
            if (anticlockwise) {
                // Shrinks the arc from a full clockwise circle to nothing; the other branch does
                // the same counterclockwise, starting from -360.
                ObjectAnimator.ofFloat(this, "swipeAngle", 360f, 0f)
            } else {
                ObjectAnimator.ofFloat(this, "swipeAngle", -360f, 0f)
            }
        } else {
            ValueAnimator.ofFloat(0f, 1f)
        }
        animator?.let {
            it.duration = progressDuration
            it.interpolator = LinearInterpolator()
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    progressCallBack.onStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    progressCallBack.onEnd()
                }
            })
            it.start()
        }
    }

    fun cancelProgress() {
        animator?.let {
            if (it.isRunning) {
                // Listeners are removed before cancel, because cancel would otherwise trigger
                // onAnimationEnd and report onEnd for a run that did not finish.
                it.removeAllListeners()
                it.cancel()
            }
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val f = roundWidth / 2
        arcRectF.left = bounds.left + f
        arcRectF.top = bounds.top + f
        arcRectF.right = bounds.right - f
        arcRectF.bottom = bounds.bottom - f

        mCenterX = ((bounds.left + bounds.right) shr 1).toFloat()
        mCenterY = ((bounds.top + bounds.bottom) shr 1).toFloat()
        // shr binds looser than the subtraction, so this is (width - stroke) / 2: width 40 and
        // stroke 2 give radius 19. Height is not used, so the circle fits square bounds.
        mRadius = ((bounds.right - bounds.left) - roundWidth.toInt() shr 1).toFloat()
        // Each cross arm spans twice this, so the cross covers a third of the circle's diameter in
        // each direction.
        crossSize = mRadius / 3
        crossPathLeft.reset()
        crossPathLeft.moveTo(mCenterX - crossSize, mCenterY - crossSize)
        crossPathLeft.rLineTo(crossSize * 2, crossSize * 2)
        crossPathRight.reset()
        crossPathRight.moveTo(mCenterX - crossSize, mCenterY + crossSize)
        crossPathRight.rLineTo(crossSize * 2, -crossSize * 2)

    }

    override fun draw(canvas: Canvas) {
        drawRound(canvas)
        drawCross(canvas)
        drawProgressArc(canvas)
    }

    private fun drawRound(canvas: Canvas) {
        mPaint.style = Paint.Style.STROKE
        mPaint.color = progressBgColor
        // Colour alpha is scaled by the drawable alpha: colour alpha 255 with mAlpha 128 gives 255
        // * 128 / 255 = 128.
        mPaint.alpha = Color.alpha(progressBgColor) * mAlpha / 255
        mPaint.strokeWidth = roundWidth
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint)
    }

    private fun drawProgressArc(canvas: Canvas) {
        mPaint.style = Paint.Style.STROKE
        mPaint.color = progressColor
        mPaint.alpha = Color.alpha(progressColor) * mAlpha / 255
        mPaint.strokeWidth = roundWidth
        canvas.drawArc(arcRectF, -90f, swipeAngle, false, mPaint)
    }

    private fun drawCross(canvas: Canvas) {
        mPaint.style = Paint.Style.STROKE
        mPaint.color = progressColor
        mPaint.alpha = Color.alpha(progressColor) * mAlpha / 255
        mPaint.strokeWidth = CROSS_WIDTH
        canvas.drawPath(crossPathLeft, mPaint)
        canvas.drawPath(crossPathRight, mPaint)
    }

    override fun setAlpha(alpha: Int) {
        mAlpha = alpha
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    override fun getColorFilter(): ColorFilter? {
        return mPaint.colorFilter
    }

    override fun getOpacity(): Int {
        // Judged by mAlpha alone; colours that carry their own transparency still report OPAQUE at
        // 255.
        return when (mAlpha) {
            0 -> {
                PixelFormat.TRANSPARENT
            }
            255 -> {
                PixelFormat.OPAQUE
            }
            else -> {
                PixelFormat.TRANSLUCENT
            }
        }
    }

    interface ProgressCallback {
        fun onStart()
        fun onEnd()
    }
}
