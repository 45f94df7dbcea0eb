/*
 * Turns gesture-detector scroll callbacks into movement deltas for one tracked finger and passes
 * each delta to the subclass through onScrollData. onDown records the finger's pointer id and
 * clears the stored position. onScroll then measures the move from the last stored position, or
 * from the down event on the first scroll after a reset. Events with more than one pointer or
 * another pointer id go to the default handling.
 */
package com.zaltatro.dorvatia.allinone.common.widget

import android.view.GestureDetector
import android.view.MotionEvent
import com.zaltatro.dorvatia.allinone.common.base.AppLog

abstract class ScrollGestureListener : GestureDetector.SimpleOnGestureListener() {


    private var lastX = 0f
    private var lastY = 0f
    private var pointerId = 0

    /**
     * The next onScroll will measure from the down event again; the tracked pointer id is kept.
     */
    fun clearLastPosition() {
        lastX = 0f
        lastY = 0f
    }

    /**
     * 按下时清空上次的位置，并记录当前手指的id
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (e != null && e.pointerCount == 1) {
            lastX = 0f
            lastY = 0f
            pointerId = e.getPointerId(0)
        }
        return super.onDown(e)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e1 != null && e2 != null && e1.pointerCount == 1 && e2.pointerCount == 1
                && e1.getPointerId(0) == pointerId && e2.getPointerId(0) == pointerId) {
            val scrollX: Float
            val scrollY: Float
            // A stored position of exactly (0, 0) counts as unset, so the delta is then taken from
            // the down point.
            if (lastY != 0f || lastX != 0f) {
                // Sign is current minus previous, the opposite of distanceX: moving from x=100 to
                // x=130 gives scrollX=30, and a later move to x=150 gives 20.
                scrollX = e2.getX(0) - lastX
                scrollY = e2.getY(0) - lastY
            } else {
                scrollX = e2.getX(0) - e1.getX(0)
                scrollY = e2.getY(0) - e1.getY(0)
            }
            lastX = e2.getX(0)
            lastY = e2.getY(0)
            val scrollData = ScrollData(scrollX, scrollY)
            AppLog.debug("ScrollGestureListener", "onScroll: $scrollData")
            return onScrollData(scrollData)
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    abstract fun onScrollData(scrollData: ScrollData): Boolean

    data class ScrollData(val scrollX: Float, val scrollY: Float)
}
