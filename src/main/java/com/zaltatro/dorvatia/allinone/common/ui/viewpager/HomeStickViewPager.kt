/*
 * Keeps horizontal drags inside the pager until a callback reports that the pager cannot move any
 * further in the drag direction, and then lets the parent take the gesture. On each down event the
 * pager stops the parent from intercepting and resets allowTouch. During moves it compares the
 * horizontal distance from the down point with the touch slop, and it asks ScrollInterceptCallback
 * whether the previous or next page can still be reached. When that page cannot be reached, the
 * parent may intercept again, StickCallback fires, and the pager's own touch handling reports the
 * rest of the gesture as not handled.
 */
package com.zaltatro.dorvatia.allinone.common.ui.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * 粘性ViewPager：回调表示不能再滑向前一页/后一页时，把这次滑动交给父容器处理
 */
class HomeStickViewPager constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HomeViewPager(context, attrs) {
    /**
     * This is the system touch slop in pixels. A move must go past it before the pager checks
     * whether it is stuck.
     */
    private var touchSlop: Int = 0
    private var touchDownX = 0F
    private var interceptCallback: ScrollInterceptCallback? = null
    private var stickCallback: StickCallback? = null

    private var interceptDisabled = false
    /**
     * The pager clears this once it gets stuck, and the next down event sets it again, so each
     * value lasts for one gesture.
     */
    private var allowTouch = true

    init {
        initTouchSlop()
    }

    private fun initTouchSlop() {
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            allowTouch = true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        if (interceptDisabled) {
            return false
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                // The pager claims the gesture from the start, so the parent cannot take the first
                // horizontal moves.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val callback = interceptCallback
                if (callback == null) {
                    // With no callback the pager never counts as stuck, and it lets the parent
                    // intercept again on every move.
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    val offsetX = x - touchDownX
                    // A positive offset is a drag to the right, toward the previous page. For
                    // example, with a slop of 16 px, a 20 px drag to the right while
                    // canScrollPrev() is false makes the pager stuck. onStick can then fire again
                    // on each later move of the same gesture.
                    if (offsetX > touchSlop && !callback.canScrollPrev()) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        stickCallback?.onStick()
                        allowTouch = false
                    } else if (offsetX < -touchSlop && !callback.canScrollNext()) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        stickCallback?.onStick()
                        allowTouch = false
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        // If the base interception throws an IllegalArgumentException, it is printed and the event
        // is treated as not intercepted.
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return try {
            // The base class still processes the event, but once the pager is stuck the result is
            // false for the rest of the gesture.
            super.onTouchEvent(event) && allowTouch
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    fun setInterceptCallback(stickListener: ScrollInterceptCallback?) {
        interceptCallback = stickListener
    }

    fun setStickCallback(callback: StickCallback?) {
        stickCallback = callback
    }

    /** A disabled pager intercepts no touch, so its children and parent keep the gestures. */
    fun setViewPagerEnabled(enabled: Boolean) {
        interceptDisabled = !enabled
    }


    interface ScrollInterceptCallback {
        /** 是否还能滑向前一页 */
        fun canScrollPrev(): Boolean

        /** 是否还能滑向后一页 */
        fun canScrollNext(): Boolean
    }

    interface StickCallback {
        fun onStick()
    }
}
