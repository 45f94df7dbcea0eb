/*
 * Does the same as the FrameLayout variant, but as a RelativeLayout. When the FAConstant
 * bottom-scroll flag is on, it claims a gesture once the movement since the down point is mostly
 * vertical and beyond the touch slop. After that, onTouchEvent passes each event to the view set
 * by setTouchTarget. Without the flag or a target, RelativeLayout's default touch handling is
 * used.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import kotlin.math.abs

class BottomRelativeLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var touchTarget: View? = null
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var touchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    /**
     * Read once at construction, so a later change to the flag does not affect this instance.
     */
    private var slidingEnabled: Boolean = FAConstant.isLiveRoomBottomScrollEnabled()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (touchTarget != null && slidingEnabled)
            touchTarget!!.onTouchEvent(event)
        else
            super.onTouchEvent(event)
    }

    fun setTouchTarget(view: View?) {
        this.touchTarget = view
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
                    // Example with a slop of 8: moving from (50,50) to (52,60) gives dy 10 > 8 and
                    // > dx 2, so it is intercepted. A move to (62,58) is not, because dx 12
                    // exceeds dy 8.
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
