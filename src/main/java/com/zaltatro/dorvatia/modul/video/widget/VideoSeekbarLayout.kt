/*
 * Seek-bar container that keeps ancestors from stealing a touch until the gesture's direction is
 * known. On down it asks the parent not to intercept. After the first move past touch slop, it
 * keeps that request for a mostly horizontal drag and releases it for a vertical one. Up or cancel
 * releases it and resets the state.
 */
package com.zaltatro.dorvatia.modul.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 进度条
 */
class VideoSeekbarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var downX = 0
    private var downY = 0
    private var isHorizontal = false
    private var isDragging = false
    private val touchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                isHorizontal = false
                isDragging = false
                downX = event.x.toInt()
                downY = event.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x.toInt() - downX
                val dy = event.y.toInt() - downY
                // Direction is decided once per gesture: with slop 8, dx 10 and dy 3 count as
                // horizontal, and a tie such as dx 10, dy 10 counts as vertical.
                if (!isDragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    if (abs(dx) > abs(dy)) {
                        isHorizontal = true
                        parent?.requestDisallowInterceptTouchEvent(true)
                    } else {
                        isHorizontal = false
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                    isDragging = true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                isHorizontal = false
                isDragging = false
            }
        }
        // Touches are still dispatched normally to children.
        return super.dispatchTouchEvent(event)
    }
}
