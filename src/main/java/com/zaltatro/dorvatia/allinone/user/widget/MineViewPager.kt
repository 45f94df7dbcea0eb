/*
 * ViewPager that shares horizontal drags with its parent and an inner scrollable content. On down
 * it asks the parent not to intercept. On a move past the touch slop toward an edge the content
 * cannot scroll past, it hands the gesture back to the parent, calls the edge listener, and stops
 * reporting its own touches as consumed until the next down. With no touch interceptor set, every
 * move frees the parent. IllegalArgumentException from the base touch handling is caught and
 * treated as not handled.
 */
package com.zaltatro.dorvatia.allinone.user.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager

class MineViewPager constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LazyLoadViewPager(context, attrs) {
    private var downX = 0f
    private var touchSlop = 0
    private var intercepting = false
    private var touchInterceptor: TouchInterceptor? = null
    private var edgeListener: EdgeListener? = null
    private var allowTouch = true

    init {
        // The platform's scaled minimum movement, in pixels, before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isNestedScrollingEnabled = true
        }
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        super.onNestedPreScroll(target, dx, dy, consumed)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Each new gesture resets allowTouch, so an edge hit blocks only the rest of that
            // gesture.
            allowTouch = true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val curX = ev.x
        if (intercepting) {
            return false
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // A positive diff means the finger moved right. With a slop of 24 px, moving from
                // x=100 to x=130 gives 30, so the parent takes over if the content cannot scroll
                // left.
                val diff = curX - downX
                if (touchInterceptor != null) {
                    if (diff > touchSlop 
                        && !touchInterceptor!!.canScrollLeft()
                    ) {
                        // 滑动右移动到头
                        parent.requestDisallowInterceptTouchEvent(false)
                        edgeListener?.onEdgeReached()
                        allowTouch = false
                    }
                    if (diff < -touchSlop 
                        && !touchInterceptor!!.canScrollRight()
                    ) {
                        // 滑动左移到头
                        parent.requestDisallowInterceptTouchEvent(false)
                        edgeListener?.onEdgeReached()
                        allowTouch = false
                    }
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            // After an edge hit, the base class still handles the event, but it is reported as
            // unconsumed.
            super.onTouchEvent(event) && allowTouch
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            false
        }
    }

    fun setTouchInterceptor(touchInterceptor: TouchInterceptor?) {
        this.touchInterceptor = touchInterceptor
    }

    interface TouchInterceptor {
        fun canScrollLeft():Boolean
        fun canScrollRight():Boolean
    }

    interface EdgeListener {
        fun onEdgeReached()
    }
}
