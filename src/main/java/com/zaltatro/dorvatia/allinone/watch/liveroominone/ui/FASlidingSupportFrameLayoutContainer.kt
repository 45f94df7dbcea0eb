/*
 * Intercepts a gesture once its movement from the down point is mostly vertical and larger than
 * the touch slop, with sliding always on. onTouchEvent hands intercepted events to touchTarget
 * when one is set and otherwise uses FrameLayout's default handling. The constructor requires a
 * non-null AttributeSet.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class FASlidingSupportFrameLayoutContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var touchTarget: View? = null
    private var downX: Float = 0f
    private var downY: Float = 0f
    private val touchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private var slidingEnabled: Boolean = true


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (touchTarget != null && slidingEnabled)
            touchTarget!!.onTouchEvent(event)
        else
            super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (slidingEnabled) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }

                else -> {
                    val deltaX = abs(ev.x - downX)
                    val deltaY = abs(ev.y - downY)
                    // Example with a slop of 8: from (0,0) to (3,10), dy 10 passes both checks and
                    // the gesture is claimed. At (3,6), dy is still within the slop, so it is not.
                    if (deltaY > touchSlop && deltaY > deltaX) {
                        return true
                    }
                }
            }
            return false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }
}
