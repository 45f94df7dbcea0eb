/*
 * Heart animation made of a big and a small heart that play together in one AnimatorSet and loop
 * with alternating pauses. Each heart is a BaseFloatAnimation whose update step maps progress to
 * alpha, rotation and scale in piecewise linear phases, then calls updatePosition. The big heart
 * has a 1400ms duration. The small one has a 600ms start delay and an 1100ms duration, so its
 * phase marks are laid out on a 1700ms timeline. After each run the end listener waits 750ms or
 * 3000ms, switching each time, before starting the set again.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager

class EquityHeartAnimView : BaseHeartAnimView {

    /**
     * Starts false, so the first pause is 750ms, then 3000ms, then 750ms again, and so on.
     */
    private var longPause = false
    private lateinit var bigHeartAnim: FollowAnimation
    private lateinit var smallHeartAnim: FollowAnimation

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setupAnimators() {
        bigHeartAnim = BigHeartAnimator(context)
        smallHeartAnim = SmallHeartAnimator(context)
        addAnimators(bigHeartAnim, smallHeartAnim)
    }

    override fun createAnimatorSet(): AnimatorSet? {
        // Returns null if either heart lacks its bitmap, and start then has no set to run.
        val bigAnim = createAnimator(bigHeartAnim) ?: return null
        val smallAnim = createAnimator(smallHeartAnim) ?: return null
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(bigAnim, smallAnim)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                val delay = if (longPause) 3000L else 750L
                longPause = !longPause
                // The restart reads the animatorSet field when it runs, so it starts whichever set
                // is current then and does nothing once the field is null.
                animHandler.postDelayed({ this@EquityHeartAnimView.animatorSet?.start() }, delay)
            }
        })
        return animatorSet
    }

    /**
     * Fades in over the first 250ms, stays opaque until 850ms and then fades out; it turns from 17
     * to -13 degrees and, after a first grow from 0.59 to 0.81, shrinks to 0.36.
     */
    private class BigHeartAnimator(context: Context) : BaseFloatAnimation() {

        companion object {
            /**
             * Phase bounds are millisecond marks divided by DURATION: about 0.179, 0.357 and
             * 0.607.
             */
            private const val DURATION = 1400L
            private const val FADE_IN_END = 250f / DURATION
            private const val SCALE_MID = 500f / DURATION
            private const val FADE_OUT_START = 850f / DURATION
        }

        init {
            scale = 0.59f
            rotation = 17f
            duration = DURATION
            bitmap =
                SkinResourceManager.getInstance(context).getBitmap("fa_img_special_follow_heart_big")
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The animated value is used as progress from 0 to 1; each phase rescales it to its
            // own 0..1 range before interpolating.
            val fraction: Float = animation.animatedValue as Float
            val alpha: Float
            if (fraction <= FADE_IN_END) {
                alpha = floatEvaluator.evaluate(fraction / FADE_IN_END, 0f, 1f)
            } else if (fraction >= FADE_OUT_START) {
                alpha = floatEvaluator.evaluate(
                    (fraction - FADE_OUT_START) / (1 - FADE_OUT_START),
                    1f,
                    0f
                )
            } else {
                alpha = 1f
            }
            paint.alpha = (255 * alpha).toInt()

            // Example: at 700ms, fraction 0.5 is in the middle phase at (0.5 - 0.357) / 0.25 ≈
            // 0.571, giving rotation 17 + (6 - 17) × 0.571 ≈ 10.7 degrees.
            val rotation: Float =
                if (fraction >= FADE_OUT_START) {
                    floatEvaluator.evaluate(
                        (fraction - FADE_OUT_START) / (1 - FADE_OUT_START),
                        6f,
                        -13f
                    )
                } else if (fraction >= SCALE_MID) {
                    floatEvaluator.evaluate(
                        (fraction - SCALE_MID) / (FADE_OUT_START - SCALE_MID),
                        17f,
                        6f
                    )
                } else {
                    17f
                }
            this.rotation = rotation
            // The four scale phases meet at 0.81, 0.6 and 0.51, so the size never jumps; at
            // fraction 0.5 it is 0.6 + (0.51 - 0.6) × 0.571 ≈ 0.549.
            val scale: Float =
                if (fraction <= FADE_IN_END) {
                    floatEvaluator.evaluate(fraction / FADE_IN_END, 0.59f, 0.81f)
                } else if (fraction <= SCALE_MID) {
                    floatEvaluator.evaluate(
                        (fraction - FADE_IN_END) / (SCALE_MID - FADE_IN_END),
                        0.81f,
                        0.6f
                    )
                } else if (fraction <= FADE_OUT_START) {
                    floatEvaluator.evaluate(
                        (fraction - SCALE_MID) / (FADE_OUT_START - SCALE_MID),
                        0.6f,
                        0.51f
                    )
                } else {
                    floatEvaluator.evaluate(
                        (fraction - FADE_OUT_START) / (1 - FADE_OUT_START),
                        0.51f,
                        0.36f
                    )
                }
            this.scale = scale
            updatePosition(fraction)
        }
    }

    /**
     * Fades in, holds and fades out in the same way as the big heart, but grows from 0.78 to full
     * size and holds it before shrinking.
     */
    private class SmallHeartAnimator(context: Context) : BaseFloatAnimation() {

        companion object {
            private const val START_DELAY = 600L
            private const val DURATION = 1700L
            /**
             * The 1100ms left after the delay is the real duration, so the marks 800, 1000 and
             * 1400ms of the 1700ms timeline become 200/1100, 400/1100 and 800/1100, about 0.182,
             * 0.364 and 0.727.
             */
            private const val REAL_DURATION = DURATION - START_DELAY
            private const val FADE_IN_END = (800f - START_DELAY) / REAL_DURATION
            private const val SCALE_MID = (1000f - START_DELAY) / REAL_DURATION
            private const val FADE_OUT_START = (1400f - START_DELAY) / REAL_DURATION
        }

        init {
            scale = 0.78f
            rotation = 17f
            startDelay = START_DELAY
            duration = REAL_DURATION
            bitmap =
                SkinResourceManager.getInstance(context).getBitmap("fa_img_special_follow_heart_small")
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val fraction: Float = animation.animatedValue as Float
            val alpha: Float
            if (fraction <= FADE_IN_END) {
                alpha = floatEvaluator.evaluate(fraction / FADE_IN_END, 0f, 1f)
            } else if (fraction >= FADE_OUT_START) {
                alpha = floatEvaluator.evaluate(
                    (fraction - FADE_OUT_START) / (1 - FADE_OUT_START),
                    1f,
                    0f
                )
            } else {
                alpha = 1f
            }
            paint.alpha = (255 * alpha).toInt()

            // Rotation holds 17 until the 1000ms mark, reaches 1 by 1400ms and -13 at the end.
            val rotation: Float =
                if (fraction >= FADE_OUT_START) {
                    floatEvaluator.evaluate(
                        (fraction - FADE_OUT_START) / (1 - FADE_OUT_START),
                        1f,
                        -13f
                    )
                } else if (fraction >= SCALE_MID) {
                    floatEvaluator.evaluate(
                        (fraction - SCALE_MID) / (FADE_OUT_START - SCALE_MID),
                        17f,
                        1f
                    )
                } else {
                    17f
                }
            this.rotation = rotation
            // Scale reaches 1 at the 800ms mark, holds until 1000ms, drops to 0.72 by 1400ms and
            // to 0.48 at the end; the branches meet at 1 and 0.72, so there are no jumps.
            val scale: Float =
                if (fraction <= FADE_IN_END) {
                    floatEvaluator.evaluate(fraction / FADE_IN_END, 0.78f, 1f)
                } else if (fraction >= FADE_OUT_START) {
                    floatEvaluator.evaluate(
                        (fraction - FADE_OUT_START) / (1 - FADE_OUT_START),
                        0.72f,
                        0.48f
                    )
                } else if (fraction >= SCALE_MID) {
                    floatEvaluator.evaluate(
                        (fraction - SCALE_MID) / (FADE_OUT_START - SCALE_MID),
                        1f,
                        0.72f
                    )
                } else {
                    1f
                }
            this.scale = scale
            updatePosition(fraction)
        }
    }
}
