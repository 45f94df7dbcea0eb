/*
 * Draws a rounded-rectangle background in one of three looks: a red-tinted fill, a dark fill with
 * a white outline, or a gradient base with two animated cover layers. onBoundsChange must run
 * before drawing because it computes the centre, half-width, rects and the gradient shader shared
 * by the base and cover paints. When showNormal is false and start() is called, an animator chain
 * drives ratio1/ratio2 and alpha1/alpha2 through their setters, so two covers widen outward from
 * the centre and fade in, then both fade out. An end listener restarts the chain after each pass
 * until stop() removes it.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils

class MPMicDrawable : Drawable(), Animatable {

    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // 0.3 * 255 = 76.5, truncated to 76, the same peak alpha the cover animators reach.
        alpha = (0.3 * 255).toInt()
    }

    private val mAnimatePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Its alpha is overwritten with alpha1 or alpha2 before each cover layer is drawn.
        alpha = 0
    }

    private val mDefaultPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mCenterX: Int = 0
    private var mHalfWidth: Int = 0

    /**
     * True shows a static background. Any assignment stops the cover animation and redraws, and
     * start() does nothing while this is true.
     */
    var showNormal: Boolean = true
        set(value) {
            field = value
            stop()
            invalidateSelf()
        }

    /**
     * Assigning this goes through the showNormal setter, so it also stops any animation and
     * triggers a redraw.
     */
    var showRedMode: Boolean = false
        set(value) {
            field = value
            showNormal = true
        }

    private var linearGradient: LinearGradient? = null

    private val mStrokeWidth = DensityUtils.dp(1f)

    private val mRadius = DensityUtils.dp(18.5f)

    private val mRectF: RectF = RectF()
    private val mStrokeRectF: RectF = RectF()

    // first animate cover rect
    private val mRectF1: RectF = RectF()
    private var ratio1: Float = 0F

    /**
     * The animator finds this setter through the property name "ratio1". The ratio scales the
     * half-width around the centre: with centre 100, half-width 50 and ratio 0.5, the cover spans
     * 75 to 125. Top and bottom are only set in onBoundsChange.
     */
    fun setRatio1(value: Float) {
        ratio1 = value
        mRectF1.left = mCenterX - mHalfWidth * ratio1
        mRectF1.right = mCenterX + mHalfWidth * ratio1
        invalidateSelf()
    }

    private val coverSize1 by lazy {
        ObjectAnimator.ofFloat(this, "ratio1", 0F, 1F).apply {
            duration = 400
            interpolator = LinearInterpolator()
        }
    }

    private var alpha1: Int = 0
    private val coverAlpha1 by lazy {
        ObjectAnimator.ofInt(this, "alpha1", 0, 76).apply {
            duration = 100
            interpolator = LinearInterpolator()
        }
    }

    /**
     * The alpha reaches 76 after 100 ms, while the width keeps growing until 400 ms.
     */
    private val coverAnimatorSet1 by lazy {
        AnimatorSet().apply {
            playTogether(coverSize1, coverAlpha1)
        }
    }

    fun setAlpha1(value: Int) {
        alpha1 = value
        invalidateSelf()
    }

    private val mRectF2: RectF = RectF()
    private var ratio2: Float = 0F

    fun setRatio2(value: Float) {
        ratio2 = value
        mRectF2.left = mCenterX - mHalfWidth * ratio2
        mRectF2.right = mCenterX + mHalfWidth * ratio2
        invalidateSelf()
    }

    private val coverSize2 by lazy {
        ObjectAnimator.ofFloat(this, "ratio2", 0F, 1F).apply {
            duration = 400
            interpolator = LinearInterpolator()
        }
    }

    private var alpha2: Int = 0
    private val coverAlpha2 by lazy {
        ObjectAnimator.ofInt(this, "alpha2", 0, 76).apply {
            duration = 100
            interpolator = LinearInterpolator()
        }
    }

    private val coverAnimatorSet2 by lazy {
        AnimatorSet().apply {
            // The second cover starts 370 ms after the first, so it trails it as a second wave and
            // ends at 770 ms.
            startDelay = 370
            playTogether(coverSize2, coverAlpha2)
        }
    }

    fun setAlpha2(value: Int) {
        alpha2 = value
        invalidateSelf()
    }


    private val hideTogether by lazy {
        AnimatorSet().apply {
            // The set's duration overrides each child's duration; both are 400 here.
            duration = 400
            playTogether(
                ObjectAnimator.ofInt(this@MPMicDrawable, "alpha1", 76, 0).apply {
                    duration = 400
                    interpolator = LinearInterpolator()
                },
                ObjectAnimator.ofInt(this@MPMicDrawable, "alpha2", 76, 0).apply {
                    duration = 400
                    interpolator = LinearInterpolator()
                }
            )
        }
    }

    /**
     * One pass runs as follows: a 450 ms delay, then both cover sets (ending at 770 ms), then the
     * 400 ms fade-out, for about 1620 ms in total.
     */
    private val animatorSetFinal by lazy {
        AnimatorSet().apply {
            startDelay = 450
            play(hideTogether).after(
                AnimatorSet().apply {
                    play(coverAnimatorSet1).with(coverAnimatorSet2)
                }
            )
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Halving with shr 1: for bounds 20..220, the centre is 120 and the half-width is 100.
        mCenterX = (bounds.left + bounds.right) shr 1
        mHalfWidth = (bounds.right - bounds.left) shr 1

        mRectF.left = bounds.left.toFloat()
        mRectF.top = bounds.top.toFloat()
        mRectF.right = bounds.right.toFloat()
        mRectF.bottom = bounds.bottom.toFloat()

        // A horizontal gradient from the left edge to the right edge at mid-height, shared by the
        // base and cover paints.
        linearGradient = LinearGradient(
            mRectF.left,
            (mRectF.bottom + mRectF.top) / 2,
            mRectF.right,
            (mRectF.bottom + mRectF.top) / 2,
            Color.argb(255, 0, 221, 187),
            Color.argb(255, 0, 221, 238),
            Shader.TileMode.CLAMP
        )

        mPaint.shader = linearGradient
        mAnimatePaint.shader = linearGradient


        // The current ratios are reapplied so a resize during animation keeps each cover's width
        // proportional.
        mRectF1.left = mCenterX - mHalfWidth * ratio1
        mRectF1.top = bounds.top.toFloat()
        mRectF1.right = mCenterX + mHalfWidth * ratio1
        mRectF1.bottom = bounds.bottom.toFloat()

        mRectF2.left = mCenterX - mHalfWidth * ratio2
        mRectF2.top = bounds.top.toFloat()
        mRectF2.right = mCenterX + mHalfWidth * ratio2
        mRectF2.bottom = bounds.bottom.toFloat()

        // The stroke rect is inset by half the stroke width so the outline stays inside the
        // bounds. The corner radius is reduced by the same amount when drawing.
        val value = mStrokeWidth / 2

        mStrokeRectF.left = bounds.left.toFloat() + value
        mStrokeRectF.top = bounds.top.toFloat() + value
        mStrokeRectF.right = bounds.right.toFloat() - value
        mStrokeRectF.bottom = bounds.bottom.toFloat() - value

    }

    override fun draw(canvas: Canvas) {
        if (showNormal) {
            if (showRedMode) {
                drawRedModeGround(canvas)
            } else {
                drawDefaultBackGround(canvas)
            }
        } else {
            drawBase(canvas)

            // Covers are drawn only while animating. The shared paint gets each cover's alpha just
            // before that layer is drawn.
            if (isAnimateRunning) {
                mAnimatePaint.alpha = alpha1
                drawAnimaLayer(canvas, mRectF1, mAnimatePaint)
                mAnimatePaint.alpha = alpha2
                drawAnimaLayer(canvas, mRectF2, mAnimatePaint)
            }
        }
    }

    private fun drawRedModeGround(canvas: Canvas) {
        mDefaultPaint.apply {
            style = Paint.Style.FILL
            // The alpha of 153 is part of the colour itself.
            color = Color.argb(153, 255, 102, 102)
        }
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mDefaultPaint)
    }

    private fun drawDefaultBackGround(canvas: Canvas) {
        // The paint is reused, so every call resets its style and colour. Alpha is set after
        // colour because setting the colour also replaces the alpha.
        mDefaultPaint.apply {
            style = Paint.Style.FILL
            color = Color.BLACK
            alpha = (0.2 * 255).toInt()
        }
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mDefaultPaint)

        mDefaultPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = mStrokeWidth
            color = Color.WHITE
            alpha = (0.3 * 255).toInt()
        }

        canvas.drawRoundRect(mStrokeRectF, mRadius - mStrokeWidth / 2, mRadius - mStrokeWidth / 2, mDefaultPaint)
    }

    private fun drawBase(canvas: Canvas) {
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint)
    }

    private fun drawAnimaLayer(canvas: Canvas, rectF: RectF, paint: Paint) {
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint)
    }

    private var isAnimateRunning = false

    override fun start() {
        // This guard keeps a second call from adding another restart listener while one is active.
        if (showNormal || isAnimateRunning) return
        isAnimateRunning = true
        startAnim()
    }

    private fun startAnim() {
        // Restarting from onAnimationEnd loops the pass until stop() runs.
        animatorSetFinal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animatorSetFinal.start()
            }
        })

        animatorSetFinal.start()
    }

    override fun stop() {
        if (isAnimateRunning) {
            // Listeners are removed before cancel() because cancelling fires onAnimationEnd, which
            // would start the chain again.
            animatorSetFinal.removeAllListeners()
            animatorSetFinal.cancel()
            isAnimateRunning = false
            invalidateSelf()
        }
    }

    override fun isRunning(): Boolean {
        return isAnimateRunning
    }

    override fun setAlpha(alpha: Int) {
        // Affects only the gradient base paint, which getOpacity also reads.
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    override fun getColorFilter(): ColorFilter? {
        return mPaint.colorFilter
    }

    override fun getOpacity(): Int {
        // The result depends on the base paint alpha alone. The default of 76 gives TRANSLUCENT.
        return when (mPaint.alpha) {
            0 -> PixelFormat.TRANSPARENT
            255 -> PixelFormat.OPAQUE
            else -> PixelFormat.TRANSLUCENT
        }
    }
}
