/*
 * Detects taps, long presses and mostly horizontal swipes on a plain View. A DOWN event arms a
 * delayed runnable. If the runnable fires before the finger moves past the slop or lifts, the view
 * enters long-press mode and passes the DOWN copy and every later event to the LongClickCallBack.
 * A still lift with no long press records its position and performs a click, and a horizontal move
 * posts a SlideShowMoreMenuEvent. Whether the view consumes the gesture depends on a feature flag
 * and the Interceptor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.SlideShowMoreMenuEvent

import kotlin.math.abs

class OutputLongClickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val viewConfiguration =
        ViewConfiguration.get(context)!!
    /**
     * Fixed at 500 ms instead of the system long-press timeout.
     */
    private val longPressTimeout: Long = 500
    /**
     * Movement past this many pixels on either axis marks the gesture as moved, cancels a pending
     * long press and blocks the click.
     */
    private val touchSlop: Int = viewConfiguration.scaledPagingTouchSlop

    private val checkLongPress by lazy { LongPressChecker() }

    private var longPressed = false
    private var moved = false
    private var longClickListener: LongClickCallBack? = null
    private var downEvent: MotionEvent? = null
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var clickX: Float = 0f
    private var clickY: Float = 0f
    private var interceptor: Interceptor? = null

    fun setLongClickListener(listener: LongClickCallBack?) {
        longClickListener = listener
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When the view is not clickable it leaves long-press mode and returns false, so it takes
        // no part in the gesture.
        if (!isClickable) {
            longPressed = false
            return false
        }
        // This check runs before the action switch. Once long-press mode is on, the listener gets
        // each later event, including the final UP or CANCEL, which then end the mode through
        // cancel.
        if (longPressed) {
            longClickListener?.onLongClickEvent(event)
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                downEvent = MotionEvent.obtain(event)
                downX = event.x
                downY = event.y
                clickX = 0f
                clickY = 0f
                checkLongPress.schedule()
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = event.y - downY
                val deltaX = event.x - downX
                val movedNow = isMoved(event)
                // moved stays true for the rest of the gesture even if the finger comes back
                // inside the slop, so UP still gives no click.
                moved = moved || movedNow
                // After a long press has fired, movement no longer cancels it or posts swipe
                // events.
                if (longPressed.not() && movedNow) {
                    checkLongPress.cancel()
                    /*横向滑动：x方向距离的一半超过y方向距离*/
                    if (abs(deltaX) * 0.5 > abs(deltaY)) {
                        EventBus2.getInstance().post(SlideShowMoreMenuEvent(this))
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                downEvent = null
                // Otherwise clickX and clickY keep the zeros set on DOWN, so getClickPosition
                // returns (0, 0) after a gesture that was not a click.
                if (longPressed.not() && moved.not()) {
                    clickX = event.x
                    clickY = event.y
                    performClick()
                }
                // cancel also clears longPressed, which readies the view for the next gesture.
                checkLongPress.cancel()
            }
            MotionEvent.ACTION_CANCEL -> {
                downEvent = null
                checkLongPress.cancel()
            }
        }
        // With the flag on, the view consumes only when an interceptor is set and rejects the DOWN
        // coordinates. With no interceptor the result is false, and a false on DOWN makes Android
        // deliver the rest of the gesture elsewhere.
        return if (FAConstant.isLinkMicVideoAreaLikeEnabled()) {
            interceptor?.run { !intercept(downX, downY) } == true
        } else {
            true
        }

    }

    fun getClickPosition() = floatArrayOf(clickX, clickY)

    private fun isMoved(event: MotionEvent): Boolean {
        val deltaY = event.y - downY
        val deltaX = event.x - downX
        return abs(deltaY) > touchSlop || abs(deltaX) > touchSlop
    }

    fun setInterceptor(interceptor: Interceptor?) {
        this.interceptor = interceptor
    }

    private inner class LongPressChecker : Runnable {
        private var cancelled = false

        override fun run() {
            // The runnable fires only if no cancel has come since the last schedule and the view
            // is not already in long-press mode. The listener gets the stored DOWN copy, not a
            // current event.
            if (!this@LongPressChecker.cancelled && longPressed.not()) {
                longPressed = true
                longClickListener?.onLongClickEvent(downEvent)
            }
        }

        fun schedule() {
            // Removing first keeps at most one check pending, so a new DOWN restarts the 500 ms
            // window instead of adding a second timer.
            this@OutputLongClickView.removeCallbacks(this)
            this@OutputLongClickView.postDelayed(this, longPressTimeout)
            cancelled = false
            longPressed = false
        }

        fun cancel() {
            this.cancelled = true
            this@OutputLongClickView.removeCallbacks(this)
            longPressed = false
        }
    }

    interface LongClickCallBack {
        fun onLongClickEvent(event: MotionEvent?)
    }

    interface Interceptor {
        fun intercept(x: Float, y: Float): Boolean
    }
}
