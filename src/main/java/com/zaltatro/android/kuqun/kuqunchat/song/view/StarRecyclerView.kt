/*
 * A list view that, on every touch-down, asks its parent to stop intercepting touch events, so the
 * parent does not take over a gesture that starts here; the event is then handled normally.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView

class StarRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KuqunRecyclerView(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // 当手指按下时，请求父容器不要拦截触摸事件
        if (event?.action == MotionEvent.ACTION_DOWN) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
