/*
 * Plays two hearts together: one rises along a curve while fading and turning, the other starts
 * 550 ms later and swells before shrinking away. createAnimatorSet builds their animators through
 * the base class and combines them. The first time the scale animator ends, a flag-guarded
 * callback replays animatorSet 1000 ms later with the 550 ms delay restored. start() clears the
 * flag, allowing one such replay per call.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

class StateHeartAnimView : BaseHeartAnimView {

    /**
     * Set once the delayed replay is scheduled; only start() clears it, so later ends of the scale
     * animator schedule nothing.
     */
    private var loopDelayed = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    private var flyHeart: FollowAnimation? = null
    private var scaleHeart: FollowAnimation? = null

    override fun setupAnimators() {
        if (isInEditMode) {
            return
        }
        flyHeart = HeartFlyItem(context)
        scaleHeart = HeartScaleItem(context)
        addAnimators(flyHeart, scaleHeart)
    }

    override fun createAnimatorSet(): AnimatorSet? {
        val animator1 = createAnimator(flyHeart)
        // If either item yields no animator, no set is built at all.
        if (animator1 == null) {
            return null
        }
        val animator2 = createAnimator(scaleHeart)
        if (animator2 == null) {
            return null
        }
        animator2.addListener(RepeatRestartListener(animator2))
        animator2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                if (!loopDelayed) {
                    loopDelayed = true
                    // Posted on animHandler after 1000 ms; the delay is put back because
                    // RepeatRestartListener set it to 0 during the repeat, and without it the
                    // scale heart would start together with the fly heart.
                    animHandler.postDelayed({
                        animator2.startDelay = 550
                        animatorSet?.start()
                    }, 1000)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        val set = AnimatorSet()
        set.playTogether(animator1, animator2)
        return set
    }

    override fun start() {
        loopDelayed = false
        super.start()
    }

    /**
     * 飞心
     */
    private class HeartFlyItem(context: Context) : BaseFloatAnimation() {

        private val flyDuration = 1750L
        /**
         * Phase boundaries as fractions of the animated value: fade-in ends at 750 of 1750 ms,
         * about 0.43, and fade-out starts at 1300 ms, about 0.74.
         */
        private val fadeInEnd: Float = 750f / flyDuration
        private val fadeOutStart: Float = 1300f / flyDuration

        init {
            repeatCount = 1
            duration = flyDuration
            scale = 0.73f
            rotation = -2f
            bitmap = SkinResourceManager.getInstance(context).getBitmap("fa_img_special_follow_heart_fly")
        }

        override fun onLayout(view: View, changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            if (!changed) {
                return
            }
            // Points are recomputed only when the layout changed; the path starts at the bottom
            // edge, and for a 200 px tall view the second control point sits at y 160 and the end
            // point at y 47.5.
            startPoint.set(DisplayUtils.dp2px(view?.context, 18.5f).toFloat(), view?.measuredHeight?.toFloat() ?: 0f)
            controlPoint1.set(DisplayUtils.dp2px(view?.context, 4.5f).toFloat(), 0f)
            controlPoint2.set(DisplayUtils.dp2px(view?.context, 10f).toFloat(), (view?.measuredHeight
                    ?: 0) - (view?.measuredHeight
                    ?: 0) * 0.2f)
            endPoint.set(DisplayUtils.dp2px(view?.context, 15f).toFloat(), (view?.measuredHeight
                    ?: 0) - (view?.measuredHeight ?: 0) * 0.7625f)
            // Places the scaled bitmap's top-left so its centre lies on startPoint.
            bitmap?.let { position.set(startPoint.x - it.width * scale / 2, startPoint.y - it.height * scale / 2) }
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            // 透明度
            val alpha = if (value <= fadeInEnd) {
                floatEvaluator.evaluate(value / fadeInEnd, 0f, 1f)
            } else if (value in fadeInEnd..fadeOutStart) {
                floatEvaluator.evaluate((value - fadeInEnd) / (fadeOutStart - fadeInEnd), 1f, 0f)
            } else {
                0f
            }
            paint.alpha = (255 * alpha).toInt()
            // 旋转
            val rotation = if (value <= fadeInEnd) {
                floatEvaluator.evaluate(value / fadeInEnd, -2f, 11f)
            } else if (value <= fadeOutStart) {
                floatEvaluator.evaluate((value - fadeInEnd) / (fadeOutStart - fadeInEnd), 11f, -7f)
            } else {
                floatEvaluator.evaluate((value - fadeOutStart) / (1 - fadeOutStart), -7f, -20f)
            }
            this.rotation = rotation
            // 缩放
            val scale = if (value <= fadeInEnd) {
                floatEvaluator.evaluate(value / fadeInEnd, 0.73f, 1f)
            } else if (value <= fadeOutStart) {
                floatEvaluator.evaluate((value - fadeInEnd) / (fadeOutStart - fadeInEnd), 1f, 0.46f)
            } else {
                0.46f
            }
            this.scale = scale
            // 位移
            updatePosition(value)
        }
    }

    /**
     * 缩放
     */
    private class HeartScaleItem(context: Context) : BaseFloatAnimation() {

        private val scaleStartDelay = 550L
        /**
         * The timings are measured on a 0 to 2250 ms timeline but the item runs after a 550 ms
         * delay, so its duration is 1700 ms and the boundaries become (1400 - 550) / 1700 = 0.5
         * and (2000 - 550) / 1700 ≈ 0.85.
         */
        private val scaleDuration = 2250L - scaleStartDelay
        private val fadeInEnd: Float = (1400f - scaleStartDelay) / scaleDuration
        private val fadeOutStart: Float = (2000f - scaleStartDelay) / scaleDuration

        init {
            repeatCount = 1
            startDelay = scaleStartDelay
            duration = scaleDuration
            scale = 0.61f
            rotation = -2f
            bitmap = SkinResourceManager.getInstance(context).getBitmap("fa_img_special_follow_heart_fly")
        }

        override fun onLayout(view: View, changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            if (!changed) {
                return
            }
            startPoint.set(DisplayUtils.dp2px(view?.context, 18.5f).toFloat(), view?.measuredHeight?.toFloat() ?: 0f)
            controlPoint1.set(DisplayUtils.dp2px(view?.context, 4.5f).toFloat(), 0f)
            // Second control point at 26 dp across and 68.75% of the height down; the end point
            // sits at the left edge, 35% of the height from the top.
            controlPoint2.set(DisplayUtils.dp2px(view?.context, 26f).toFloat(), (view?.measuredHeight
                    ?: 0) - (view?.measuredHeight ?: 0) * 0.3125f)
            endPoint.set(0f, (view?.measuredHeight
                    ?: 0) - (view?.measuredHeight ?: 0) * 0.65f)
            bitmap?.let { position.set(startPoint.x - it.width * scale / 2, startPoint.y - it.height * scale / 2) }
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            // 透明度
            val alpha = if (value <= fadeInEnd) {
                floatEvaluator.evaluate(value / fadeInEnd, 0f, 1f)
            } else if (value in fadeInEnd..fadeOutStart) {
                floatEvaluator.evaluate((value - fadeInEnd) / (fadeOutStart - fadeInEnd), 1f, 0f)
            } else {
                0f
            }
            paint.alpha = (255 * alpha).toInt()
            // 旋转
            val rotation = if (value >= fadeOutStart) {
                floatEvaluator.evaluate((value - fadeOutStart) / (1 - fadeOutStart), 18f, 26f)
            } else if (value >= fadeInEnd) {
                floatEvaluator.evaluate((value - fadeInEnd) / (fadeOutStart - fadeInEnd), -2f, 18f)
            } else {
                -2f
            }
            this.rotation = rotation
            // 缩放
            val scale = if (value <= fadeInEnd) {
                floatEvaluator.evaluate(value / fadeInEnd, 0.61f, 0.81f)
            } else if (value <= fadeOutStart) {
                floatEvaluator.evaluate((value - fadeInEnd) / (fadeOutStart - fadeInEnd), 0.81f, 0.37f)
            } else {
                0.37f
            }
            this.scale = scale
            // 位移
            updatePosition(value)
        }
    }
}
