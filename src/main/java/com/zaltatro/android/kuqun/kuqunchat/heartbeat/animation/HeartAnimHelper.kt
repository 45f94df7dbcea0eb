/*
 * Builds and starts the property animations for the heart effect on seat views, then hands off to
 * FrameAnimator for frame playback. There are two chains. A seat tap places the heart over a seat
 * and runs a 400 ms zoom. A fly plays a Bézier move and a scale between two seats, then runs the
 * same zoom. Each chain ends in FrameAnimator.play on the frame view, with the caller's token and
 * callback passed through unchanged. A separate pulse animator repeats without end until its view
 * leaves the window.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Point
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FrameAnimator
import com.zaltatro.common.utils.SystemUtils
import kotlin.math.min

object HeartAnimHelper {

    /**
     * 开始投票心动动画（点击麦位）
     */
    fun startSeatAnimation(
        chooseView: View, propertyAnimView: ImageView, frameAnimView: ImageView,
        targetY: Int, token: Long,
        callback: FrameAnimator.AnimCallback
    ): ObjectAnimator {
        // Horizontal offset that centres the heart over the seat; e.g. a seat 200 px wide and a
        // heart 96 px wide give 52.
        val finalLeft: Int = (chooseView.getWidth() - propertyAnimView.getWidth()) / 2
        // 以麦位在窗口中的位置为基准，水平居中放置动画view
        val fragmentLocation = IntArray(2)
        chooseView.getLocationInWindow(fragmentLocation)
        // The heart's x and y are window coordinates: the seat's window position plus the centring
        // offset and the caller's targetY.
        propertyAnimView.x = (fragmentLocation[0] + finalLeft).toFloat()
        propertyAnimView.y = (fragmentLocation[1] + targetY).toFloat()
        // Zooms up from half size with locationRandom true; the returned animator lets the caller
        // cancel it.
        return startFrameAnimation(
            propertyAnimView,
            frameAnimView,
            true,
            0.5f,
            token,
            callback
        )
    }

    fun startEnterEffect(
        animView: ImageView, callback: FrameAnimator.AnimCallback, token: Long,
    ) {
        // Frames play directly on animView with no property view passed alongside.
        FrameAnimator.play(
            animView,
            null,
            callback,
            7,
            true,
            token
        )
    }

    /**
     * 创建一个呼吸动画
     */
    fun startRepeatingPulse(animView: View): ObjectAnimator {
        // Scale runs 1.0 → 1.6 → 1.0 every second and repeats forever, so it only stops when
        // cancelled.
        val result = createPulseAnimator(animView, 1000L, ValueAnimator.INFINITE, 1.0f, 1.0f, 1.6f)
        // Attachment is checked once per cycle, and the infinite pulse is cancelled after the view
        // is detached.
        result.addListener(RepeatCancelListener(animView, result))
        result.start()
        return result
    }


    /**
     * 创建两点之间的心动动画，选择麦位上再执行
     */
    fun playFlyAnimation(
        startView: View, endView: View, propertyAnimView: ImageView,
        frameAnimView: ImageView, targetY: Int, token: Long,
        callback: FrameAnimator.AnimCallback
    ) {
        val set = AnimatorSet()
        // The scale and the Bézier move run at the same time on the heart view.
        set.playTogether(
            *arrayOf<Animator>(
                createScaleAnimator(propertyAnimView, 1000L, 0, 0.2f, 0.5f),
                createFlyAnimatorSet(startView, endView, propertyAnimView, targetY)
            )
        )
        // The target, interpolator and 1000 ms duration set on the outer set are applied to its
        // child animations, replacing their own durations.
        set.setTarget(propertyAnimView)
        set.setInterpolator(AccelerateDecelerateInterpolator())
        set.setDuration(1000)

        // When the fly ends, FlyEndListener starts the zoom from 0.5, the scale the fly's scale
        // animation finishes at, so the size does not jump.
        set.addListener(
            FlyEndListener(
                propertyAnimView,
                frameAnimView,
                token,
                callback
            )
        )
        set.start()
    }

    /**
     * 创建2点之间的位移动画，透传设置坐标值属性
     */
    private fun createFlyAnimatorSet(
        finalView: View,
        chooseView: View,
        propertyAnimView: View, targetY: Int
    ): AnimatorSet {
        // The first view is where the flight starts and the second where it ends; both points
        // centre the heart horizontally over their view and use the same targetY offset.
        val startLeft: Int = (finalView.getWidth() - propertyAnimView.getWidth()) / 2
        val startLocation = IntArray(2)
        finalView.getLocationInWindow(startLocation)
        val startPoint = Point(startLocation[0] + startLeft, startLocation[1] + targetY)
        val endLeft: Int = (chooseView.getWidth() - propertyAnimView.getWidth()) / 2
        val targetLocation = IntArray(2)
        chooseView.getLocationInWindow(targetLocation)
        val endPoint = Point(targetLocation[0] + endLeft, targetLocation[1] + targetY)
        // Curve bulge of 60 dp, converted to pixels.
        val arc2 = SystemUtils.dpToPx(60f)
        val controlPoint: Point
        // Same column is detected by equal window left edges, not by the centred points.
        if (startLocation[0] == targetLocation[0]) {
            // 同一列时控制点向屏幕中间一侧偏移
            val screenWidth: Int =
                SystemUtils.getScreenWidthFromResources(finalView.getContext())
            // The test uses the start seat's left edge; a left edge exactly at half the screen
            // width counts as the left half.
            val controlX: Int = if (startLocation[0] <= screenWidth / 2) {
                startPoint.x + arc2
            } else {
                startPoint.x - arc2
            }
            // The control point sits level with the midpoint of the two y values.
            controlPoint = Point(controlX, (startPoint.y + endPoint.y) / 2)
        } else if (startPoint.y == endPoint.y) {
            // Same row: the curve arcs the full bulge above the shared y.
            controlPoint = Point((startPoint.x + endPoint.x) / 2, startPoint.y - arc2)
        } else {
            // Otherwise the control point is half the bulge above the higher point; e.g. start
            // (100, 400), end (300, 200) and a 180 px bulge give (200, 200 − 90 = 110).
            controlPoint = Point(
                (startPoint.x + endPoint.x) / 2, min(startPoint.y, endPoint.y) - (arc2
                    / 2)
            )
        }
        //构建贝塞尔曲线运动
        val anim = ValueAnimator.ofObject(
            BezierPointEvaluator(controlPoint),
            startPoint, endPoint
        )

        // A ValueAnimator has no target property, so the evaluated Point is written to the view's
        // x and y on every frame.
        anim.addUpdateListener(FlyPathUpdateListener(propertyAnimView))

        val set = AnimatorSet()
        set.setDuration(1000)
        set.play(anim)
        return set
    }

    /**
     * 创建缩小变大动画
     */
    private fun createScaleAnimator(
        targetView: View, duration: Long,
        repeatCount: Int, from: Float, to: Float
    ): ObjectAnimator {
        // Scale passes through a fixed 1.2 peak between from and to, e.g. 0.2 → 1.2 → 0.5 for the
        // fly.
        return createPulseAnimator(targetView, duration, repeatCount, from, to, 1.2f)
    }

    /**
     * 创建缩小变大动画
     */
    private fun createPulseAnimator(
        targetView: View, duration: Long,
        repeatCount: Int, from: Float, to: Float, overshootScale: Float
    ): ObjectAnimator {
        // The three keyframes are spread evenly over the duration: from at the start, the
        // overshoot at the middle and to at the end.
        val pvhX: PropertyValuesHolder =
            PropertyValuesHolder.ofFloat("scaleX", from, overshootScale, to)
        val pvhY: PropertyValuesHolder =
            PropertyValuesHolder.ofFloat("scaleY", from, overshootScale, to)

        val result: ObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(targetView, pvhX, pvhY).setDuration(duration)
        // A repeatCount of 0 plays once; ValueAnimator.INFINITE repeats until cancelled.
        result.setRepeatCount(repeatCount)
        return result
    }

    private fun startFrameAnimation(
        propertyAnimView: ImageView, frameAnimView: ImageView,
        locationRandom: Boolean,
        scale: Float, token: Long, callback: FrameAnimator.AnimCallback,
    ): ObjectAnimator {
        // Zooms from scale to full size through the 1.2 peak in 400 ms.
        val zoomInAnimator = createScaleAnimator(propertyAnimView, 400L, 0, scale, 1.0f)
        zoomInAnimator.addListener(
            FrameAnimEndListener(
                propertyAnimView,
                frameAnimView,
                callback,
                locationRandom,
                token
            )
        )
        zoomInAnimator.start()
        return zoomInAnimator
    }


    /**
     * Only onAnimationRepeat does anything; the other three callbacks are left empty to satisfy
     * the interface.
     */
    class RepeatCancelListener(
        private val view: View,
        private val animator: ObjectAnimator
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {
            if (!view.isAttachedToWindow()) {
                animator.cancel()
            }
        }
    }

    /**
     * Shows the heart when the zoom starts and hands off to frame playback when the zoom ends.
     */
    class FrameAnimEndListener(
        private val propertyAnimView: ImageView,
        private val frameAnimView: ImageView,
        private val callback: FrameAnimator.AnimCallback,
        private val locationRandom: Boolean,
        private val token: Long
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            propertyAnimView.setVisibility(View.VISIBLE)
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Android also calls onAnimationEnd after cancel(), so a cancelled zoom still reaches
            // FrameAnimator.play with its token and callback.
            FrameAnimator.play(
                frameAnimView,
                propertyAnimView,
                callback,
                6,
                locationRandom,
                token
            )
        }
    }

    /**
     * Shows the heart as the fly begins, then chains the zoom with locationRandom false once the
     * fly ends.
     */
    class FlyEndListener(
        private val propertyAnimView: ImageView,
        private val frameAnimView: ImageView,
        private val token: Long,
        private val callback: FrameAnimator.AnimCallback
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            propertyAnimView.setVisibility(View.VISIBLE)
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            startFrameAnimation(
                propertyAnimView, frameAnimView, false, 0.5f,
                token, callback
            )
        }
    }

    /**
     * 透传设置坐标值属性
     */
    internal class FlyPathUpdateListener(private val view: View) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // Expects the animated value to be the Point produced by BezierPointEvaluator; the
            // cast fails for any other value type.
            val pointF: Point = animation.animatedValue as Point
            view.x = pointF.x.toFloat()
            view.y = pointF.y.toFloat()
        }
    }
}
