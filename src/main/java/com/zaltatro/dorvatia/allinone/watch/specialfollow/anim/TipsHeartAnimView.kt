/*
 * Draws a heart tip: a static mask heart, a big heart that pulses with repeatCount 2, and two
 * fading ripple hearts started 400 ms apart. createAnimatorSet puts the two ripples in an inner
 * set, which a listener on the delayed ripple restarts 600 ms after that ripple ends at 1200 ms,
 * so the ripples recur every 1800 ms. The inner set and the big heart play together in an outer
 * set. When the big heart ends, AnimationEndCleanup strips the delayed ripple's listeners and
 * cancels the inner set, ending the loop.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager

class TipsHeartAnimView : BaseHeartAnimView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setupAnimators() {
        bigHeart = BigHeartItem(context)
        smallHeartNoDelay = SmallHeartItem(context, 0)
        smallHeartDelayed = SmallHeartItem(context, 400)
        maskHeart = MaskHeartItem(context)
        addAnimators(maskHeart, smallHeartNoDelay, smallHeartDelayed, bigHeart)
    }

    private var bigHeart: FollowAnimation? = null
    private var smallHeartNoDelay: FollowAnimation? = null
    private var smallHeartDelayed: FollowAnimation? = null
    private var maskHeart: FollowAnimation? = null

    override fun createAnimatorSet(): AnimatorSet? {
        val set = AnimatorSet()
        // Any missing animator aborts the whole set with null.
        val smallNoDelay = createAnimator(smallHeartNoDelay) ?: return null
        val smallDelayed = createAnimator(smallHeartDelayed)
        if (smallDelayed == null) {
            return null
        } else {
            smallDelayed.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Each end of the delayed ripple schedules a fresh start of the inner set on
                    // animHandler; the loop runs until AnimationEndCleanup removes this listener.
                    animHandler.postDelayed({
                        set.start()
                    }, 600)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            set.playTogether(smallNoDelay, smallDelayed)
        }

        val big = createAnimator(bigHeart) ?: return null
        // Removal targets smallDelayed because it carries the restart listener; cancelling the set
        // alone would still end it and post another restart.
        big.addListener(AnimationEndCleanup(smallDelayed, set))
        val set2 = AnimatorSet()
        set2.playTogether(big, set)
        return set2
    }

    private open class BaseTipsHeart : BaseFloatAnimation() {

        /**
         * offset is the top-left that centres the unscaled bitmap in the view; center is the
         * view's middle, used as the scale pivot so hearts grow in place.
         */
        protected val offset = PointF()
        protected val center = PointF()

        init {
            paint.alpha = 255
        }

        override fun onLayout(view: View, changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            // Without a changed layout or a bitmap, offset and center keep their earlier values,
            // which start at 0,0.
            if (!changed) {
                return
            }
            bitmap?.let {
                offset.set(((view?.measuredWidth ?: 0) - it.width) / 2f, ((view?.measuredHeight
                        ?: 0) - it.height) / 2f)
                center.set((view?.measuredWidth ?: 0) / 2f, (view?.measuredHeight ?: 0) / 2f)
            }
        }

        override fun hide() {}
    }

    /**
     * 放大
     */
    private class BigHeartItem(context: Context) : BaseTipsHeart() {
        init {
            duration = 1600L
            repeatCount = 2
            scale = 1.0f
            bitmap = SkinResourceManager.getInstance(context).getBitmap("fa_img_special_follow_heart_small")
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            // Scale rises 1 to 1.16 over the first half and back to 1; at value 0.25 the fraction
            // is 0.5, giving 1.08.
            val scale = if (value <= 0.5f) {
                floatEvaluator.evaluate((value * 2), 1f, 1.16f)
            } else {
                floatEvaluator.evaluate((value * 2 - 1), 1.16f, 1f)
            }
            this.scale = scale
        }

        override fun onDraw(canvas: Canvas) {
            bitmap?.let {
                canvas.save()
                canvas.scale(scale, scale, center.x, center.y)
                canvas.drawBitmap(it, offset.x, offset.y, paint)
                canvas.restore()
            }
        }
    }

    /**
     * 爱心
     */
    private class SmallHeartItem(context: Context, delay: Long) : BaseTipsHeart() {
        init {
            duration = 800L
            repeatCount = 0
            scale = 1.0f
            startDelay = delay
            // Starting fully transparent keeps the delayed ripple invisible until its first
            // update.
            paint.alpha = 0
            bitmap = SkinResourceManager.getInstance(context).getBitmap("fa_img_special_follow_heart_small")
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            val alpha : Float
            val scale : Float
            // Each half remaps value to 0..1; at 0.75, value2 is 0.5, giving alpha 0.1 (paint
            // alpha 25) and scale 1.67.
            if (value <= 0.5f) {
                val value2 = value * 2
                alpha = floatEvaluator.evaluate(value2, 0f, 0.2f)
                scale = floatEvaluator.evaluate(value2, 1f, 1.5f)
            } else {
                val value2 = value * 2 - 1
                alpha = floatEvaluator.evaluate(value2, 0.2f, 0f)
                scale = floatEvaluator.evaluate(value2, 1.5f, 1.84f)
            }
            this.scale = scale
            paint.alpha = (alpha * 255).toInt()
        }

        override fun onDraw(canvas: Canvas) {
            bitmap?.let {
                canvas.save()
                canvas.scale(scale, scale, center.x, center.y)
                canvas.drawBitmap(it, offset.x, offset.y, paint)
                canvas.restore()
            }
        }
    }

    private class MaskHeartItem(context: Context) : BaseTipsHeart() {
        init {
            // With a zero duration the mask heart is only drawn, centred and unscaled, with no
            // animated change.
            duration = 0L
            bitmap = SkinResourceManager.getInstance(context).getBitmap("fa_img_special_follow_heart_mask")
        }

        override fun onDraw(canvas: Canvas) {
            bitmap?.let {
                canvas.save()
                canvas.drawBitmap(it, offset.x, offset.y, paint)
                canvas.restore()
            }
        }
    }
}
