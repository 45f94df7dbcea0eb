/*
 * Runs a one-shot fade-in from alpha 0 to 255 on a FadeTarget, advancing one frame on each draw
 * call. start arms the animation and asks the target to redraw. The first draw records the start
 * time, and each later draw derives alpha from elapsed uptime and invalidates the target to get
 * the next frame. While the fade runs, the optional drawable is painted first across the target's
 * bounds. When the time is up, or while still waiting for start, the target is drawn fully opaque
 * and the end listener fires once.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common.fade

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock

class FadeAnimator(
    private var target: FadeTarget?,
    private var drawable: Drawable?
) {
    /**
     * Before start the state is waiting, so draw takes the end branch: it draws at full alpha and
     * fires the listener if that has not happened yet.
     */
    private var state = STATE_WAITING
    private var startTime = 0L
    private var startAlpha = 0
    private var targetAlpha = 0
    /**
     * Milliseconds, measured against SystemClock.uptimeMillis.
     */
    private var duration = 0
    private var currentAlpha = 0

    private var finished = false
    private var listener: FadeEndListener? = null

    fun start(duration: Int) {
        startAlpha = 0
        targetAlpha = 255
        currentAlpha = 0

        this.duration = duration
        state = STATE_RESET
        finished = false

        target?.invalidateSelf()
    }

    fun draw(canvas: Canvas?) {
        canvas ?: return
        val target = this.target ?: return

        var isEnd = false
        when (state) {
            STATE_RESET -> {
                // This frame still draws at the alpha of 0 set by start, then invalidates, so
                // timing begins with the first frame actually drawn.
                startTime = SystemClock.uptimeMillis()
                state = STATE_RUNNING
            }
            STATE_RUNNING -> {
                if (startTime >= 0) {
                    // With duration 300 and 150 ms elapsed, fraction is 0.5 and alpha becomes 0 +
                    // 255 * 0.5 = 127.
                    var fraction: Float = (SystemClock.uptimeMillis() - startTime).toFloat() / duration.toFloat()
                    if (fraction >= 1f) {
                        isEnd = true
                    }
                    // The clamp keeps alpha from passing 255 on a late frame; that frame is drawn
                    // by the end branch anyway.
                    fraction = fraction.coerceAtMost(1.0f)
                    currentAlpha = (startAlpha + (targetAlpha - startAlpha) * fraction).toInt()
                } else {
                    isEnd = true
                }
            }
            else -> isEnd = true
        }

        val alpha: Int = currentAlpha
        if (isEnd) {
            target.drawWithAlpha(canvas, 255)
            // Resetting finished is left to start, so the listener fires once per start no matter
            // how many end frames are drawn.
            if (!finished) {
                finished = true
                listener?.onFadeEnd()
            }
        } else {
            drawable?.let {
                val bounds = target.getBounds()
                // A null bounds rectangle becomes an empty Rect.
                it.bounds = bounds ?: Rect()
                it.draw(canvas)
            }
            target.drawWithAlpha(canvas, alpha)
            if (!isEnd) {
                //还未结束，进行下一帧的渲染
                target.invalidateSelf()
            }
        }

    }

    fun setOnFadeEndListener(listener: FadeEndListener?) {
        this.listener = listener
    }

    /**
     * The copy keeps the same timing, drawable and listener, so the fade carries on at the same
     * point on the new target.
     */
    fun copyWithTarget(target: FadeTarget?): FadeAnimator {
        val animator = FadeAnimator(target, this.drawable)
        animator.state = state
        animator.startTime = startTime
        animator.startAlpha = startAlpha
        animator.targetAlpha = targetAlpha
        animator.duration = duration
        animator.currentAlpha = currentAlpha
        animator.finished = finished
        animator.listener = listener
        return animator
    }

    /**
     * 透明度变化的目标
     *
     */
    interface FadeTarget {
        fun invalidateSelf()

        /**
         * Called with alpha in 0..255; the end frame always passes 255.
         */
        fun drawWithAlpha(canvas: Canvas?, alpha: Int)

        fun getBounds(): Rect?
    }

    interface FadeEndListener {
        fun onFadeEnd()
    }

    companion object {
        private const val STATE_RESET = 0
        private const val STATE_RUNNING = 1
        private const val STATE_WAITING = 2
    }

}
