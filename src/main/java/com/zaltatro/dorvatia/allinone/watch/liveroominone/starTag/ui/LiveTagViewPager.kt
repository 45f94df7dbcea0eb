package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager

/**
 * 支持嵌套滚动与边缘滑动拦截的 ViewPager
 */
class LiveTagViewPager(
    context: Context,
    attrs: AttributeSet? = null
) : LazyLoadViewPager(context, attrs) {

    private val touchSlop: Int
    private var downX: Float = 0f
    private var edgeCallback: EdgeCallback? = null

    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isNestedScrollingEnabled = true
        }
    }

    override fun onNestedPreScroll(target: View?, dx: Int, dy: Int, consumed: IntArray?) {
        super.onNestedPreScroll(target, dx, dy, consumed)
    }

    private var interceptDisabled = false
    private var swipeAllowed = true
    private var scrollBlockListener: ScrollBlockListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            swipeAllowed = true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        if (interceptDisabled) return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - downX
                val cb = edgeCallback
                if (cb != null) {
                    if (dx > touchSlop && !cb.canScrollPrevious()) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        scrollBlockListener?.onSwipeBlocked()
                        swipeAllowed = false
                    } else if (dx < -touchSlop && !cb.canScrollNext()) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        scrollBlockListener?.onSwipeBlocked()
                        swipeAllowed = false
                    }
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(event) && swipeAllowed
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    interface EdgeCallback {
        fun canScrollPrevious(): Boolean
        fun canScrollNext(): Boolean
    }

    interface ScrollBlockListener {
        fun onSwipeBlocked()
    }
}
