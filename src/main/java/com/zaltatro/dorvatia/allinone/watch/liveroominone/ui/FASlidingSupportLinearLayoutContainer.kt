/*
 * Works like the RelativeLayout sliding container, but as a LinearLayout. setSlidingTarget stores
 * the view that receives claimed gestures and turns sliding off permanently when the tag appears
 * in FAConstant's comma-separated tag list. While sliding is on, a mostly vertical move past the
 * touch slop is intercepted, and onTouchEvent forwards it to that view. With sliding off,
 * LinearLayout's default handling applies. The constructor needs a non-null AttributeSet.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import kotlin.math.abs

class FASlidingSupportLinearLayoutContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var touchTarget: View? = null
    private var downX: Float = 0f
    private var downY: Float = 0f
    private val touchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private var slidingEnabled: Boolean = true

    fun setSlidingTarget(view: View?, tag: String) {
        touchTarget = view
        val slidingTags: String = FAConstant.getLiveRoomSlidingTags()
        // Example: tags "x,y" with tag "y" turn sliding off. Tag "z" or an empty tag leave it on,
        // and no call here turns it back on.
        if (tag.isNotEmpty() && slidingTags.split(",").contains(tag)) {
            slidingEnabled = false
        }
    }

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
                    if (deltaY > touchSlop && deltaY > deltaX) {
                        return true
                    }
                }
            }
            // Returning false on the down event leaves it with the children, so taps still reach
            // them.
            return false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }
}
