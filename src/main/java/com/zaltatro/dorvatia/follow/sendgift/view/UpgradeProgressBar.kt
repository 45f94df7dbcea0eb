/*
 * Draws a pill-shaped progress bar: a full-size rounded background with a rounded foreground whose
 * right edge follows progress in the range 0 to 1. The progress setter clamps the value,
 * recomputes the foreground rectangle and redraws, and onSizeChanged supplies the corner radius
 * and background bounds. updateProgress animates the "progress" property. A rise animates
 * directly, while a drop or an equal value wraps around: the bar fills to 1 and then restarts from
 * 0.
 */
package com.zaltatro.dorvatia.follow.sendgift.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.res.ResourceIds

/**
 * @Descriptiom 升级进度条
 */
class UpgradeProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private val backGroundRectF by lazy {
        RectF()
    }

    private val progressRectF by lazy {
        RectF()
    }

    /**
     * Holds either an ObjectAnimator for forward moves or an AnimatorSet for wrap-arounds;
     * updateProgress tells the two apart by type.
     */
    private var progressAnim: Animator? = null

    /**
     * 进度值（ObjectAnimator 通过反射调用 setProgress，故须公开）
     */
    var progress: Float = 0f
        set(value) {
            // Clamped into the range, so 1.3 becomes 1 and -0.2 becomes 0.
            field = value.coerceAtLeast(0f).coerceAtMost(1f)
            updateProgressRectF()
            invalidate()
        }

    private var radius: Float = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A radius of half the height gives semicircular ends.
        radius = h / 2f
        backGroundRectF.set(0f, 0f, w.toFloat(), h.toFloat())
        updateProgressRectF()
    }

    /**
     * The right edge never drops below the height, so at 0 the fill is a circle. Example: width
     * 200, height 20, progress 0.5 gives a right edge of 20 + 180 × 0.5 = 110.
     */
    private fun updateProgressRectF() {
        //total宽度,left永远为0,right为当前进度
        progressRectF.set(0f, 0f, height + (width - height) * progress, height.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackGround(canvas)
        drawProgress(canvas)
    }

    private fun drawBackGround(canvas: Canvas) {
        val rectf = backGroundRectF
        val rd = radius
        // Colours are resolved on every draw, and the same paint is shared by both passes.
        paint.color = ContextCompat.getColor(context, ResourceIds.ColorIds.progressBackground)
        canvas.drawRoundRect(rectf, rd, rd, paint)
    }

    private fun drawProgress(canvas: Canvas) {
        val rectf = progressRectF
        val rd = radius
        paint.color = ContextCompat.getColor(context, ResourceIds.ColorIds.progressForeground)
        canvas.drawRoundRect(rectf, rd, rd, paint)
    }

    fun resetView() {
        progress = 0f
    }

    fun updateProgress(newProgress: Float) {
        val to = newProgress.coerceAtLeast(0f).coerceAtMost(1f)
        val from = progress
        progressAnim?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        // On a forward move an existing ObjectAnimator is reused with new endpoints and keeps its
        // 300 ms duration.
        if (from < to) {
            if (progressAnim is ObjectAnimator) {
                (progressAnim as ObjectAnimator).setFloatValues(from, to)
            } else {
                progressAnim =
                        ObjectAnimator.ofFloat(this, "progress", from, to).apply {
                            duration = 300
                        }
            }
        } else {
            // When the target is lower or equal, the bar fills to 1 and then goes from 0 to the
            // target. For example, 0.8 → 0.3 plays 0.8→1 and then 0→0.3; the set's 500 ms applies
            // to each step, giving 1000 ms in total.
            progressAnim =
                    AnimatorSet().apply {
                        play(ObjectAnimator.ofFloat(this@UpgradeProgressBar, "progress", 0f, to))
                                .after(ObjectAnimator.ofFloat(this@UpgradeProgressBar, "progress", from, 1f))
                        interpolator = LinearInterpolator()
                        duration = 500
                    }
        }
        progressAnim?.start()
    }

    /**
     * The value passes through the clamping setter and is drawn at once, with no animation.
     */
    fun updateProgressNoAnim(newProgress: Float) {
        progress = newProgress
    }
}
