/*
 * HorizontalScrollView that claims a drag from its parent once the drag moves more horizontally
 * than vertically, and gives interception back when the gesture ends. It only observes events and
 * always passes them on to the base class, so its own scrolling is unchanged.
 */
package com.zaltatro.dorvatia.allinone.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import kotlin.math.abs

class UserInfoHorizontalScrollView : HorizontalScrollView {
    /**
     * The down position of the current gesture, used as the origin for every move comparison.
     */
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }

                MotionEvent.ACTION_MOVE -> {
                    val curX = ev.x
                    val curY = ev.y
                    // For example, a down at (100, 200) and a move to (140, 215) gives 40 against
                    // 15, so the parent is blocked. A tie leaves the parent free. Once blocked,
                    // later vertical moves do not undo it before up or cancel.
                    if (abs(curX - downX) > abs(curY - downY)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }

                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }

                else -> {}
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
