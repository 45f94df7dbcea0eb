/*
 * Draws expanding, fading ripples by painting one drawable several times, each copy scaled about
 * the view centre with its own alpha. startRipple builds an AnimatorSet once, with one infinite
 * animator per ripple slot and each start offset by delayStep. Every animation frame writes scales
 * and alphas for its index and invalidates, and onDraw reads those values back. setDrawable should
 * be called before startRipple, because the slots copy the current drawable and the set is never
 * rebuilt afterwards. The parent's clipping is turned off so ripples can grow past the view's
 * bounds.
 */
package com.zaltatro.dorvatia.allinone.common.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 水波纹
 */
class RippleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    /**
     * This is the scale at the end of a cycle, so 1.6 means 60% larger than the view.
     */
    var maxScale: Float = 1.6F
        private set

    /**
     * This is the peak alpha as a fraction of 255, so 0.1 starts a ripple at alpha 25, which then
     * fades to 0.
     */
    var fadeRatio: Float = 0.1F
        private set

    private var drawable: Drawable? = null

    private var animatorSet: AnimatorSet? = null

    private var duration = 1800L

    private var delayStep = 800L

    private var rippleCount = 2

    /**
     * Slots are filled only in setRippleCount, so they stay null and nothing is drawn until a
     * drawable is set.
     */
    private var rippleDrawables = arrayOfNulls<Drawable>(rippleCount)

    private var scales = arrayOfNulls<Float>(rippleCount)

    private var alphas = arrayOfNulls<Int>(rippleCount)

    fun setDrawable(d: Drawable) {
        this.drawable = d
        d.setBounds(0, 0, width, height)
        // Rebuilding the slots points each one at the new drawable and clears the old scales and
        // alphas.
        setRippleCount(rippleCount)
    }

    fun setRippleCount(count: Int) {
        rippleCount = count
        scales = arrayOfNulls(count)
        alphas = arrayOfNulls(count)
        val drawables = arrayOfNulls<Drawable>(count)
        for (i in 0..< count) {
            drawables[i] = drawable
        }
        rippleDrawables = drawables
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        (parent as? ViewGroup)?.let {
            it.clipChildren = false
            it.clipToPadding = false
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds are set here and in setDrawable, to the full view size.
        rippleDrawables.forEach {
            it?.setBounds(0, 0, w, h)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            rippleDrawables.forEachIndexed { index, drawable ->
                drawRipple(it, index, drawable)
            }
        }
    }

    private fun drawRipple(canvas: Canvas, i: Int, drawable: Drawable?) {
        drawable ?: return
        canvas.save()
        if (i >= 0 && i < scales.size && i < alphas.size) {
            // A slot whose animator has not produced a frame yet has no scale, so a delayed ripple
            // stays hidden until it starts.
            scales[i]?.let {

                // Scaling about the centre grows the ripple evenly on all sides, and save/restore
                // keeps this scale from carrying into the next ripple.
                canvas.scale(it, it, width / 2F, height / 2F)
                alphas[i]?.let {
                    drawable.alpha = it
                    drawable.draw(canvas)
                }
            }
        }
        canvas.restore()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This restarts a set that was cancelled on detach, but only while the view is visible.
        if (visibility == VISIBLE) {
            animatorSet?.takeIf { !it.isRunning }?.start()
        }
    }

    override fun onDetachedFromWindow() {
        animatorSet?.cancel()
        super.onDetachedFromWindow()
    }

    fun startRipple() {
        visibility = VISIBLE
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            rippleDrawables.forEachIndexed { i, _ ->
                val animator = createAnimator(i, delayStep * i)
                animatorSet?.playTogether(animator)
            }
        }
        animatorSet?.takeIf { !it.isRunning }?.start()
    }

    fun stopRipple() {
        visibility = GONE
        animatorSet?.cancel()
    }

    private fun createAnimator(index: Int, delay: Long): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0F, 1F).setDuration(duration)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.startDelay = delay
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                // Indexes beyond the arrays are skipped in case setRippleCount shrank them after
                // the animators were built.
                if (index >= scales.size || index >= alphas.size) return
                val progress = animator.animatedFraction
                // At progress 0.5, the scale is 1 + 0.6*0.5 = 1.3 and the alpha is
                // (0.1*0.5*255).toInt() = 12.
                scales[index] = 1F + (maxScale - 1F) * progress
                alphas[index] = (fadeRatio * (1F - progress) * 255F).toInt()
                invalidate()
            }
        })
        return animator
    }

}
