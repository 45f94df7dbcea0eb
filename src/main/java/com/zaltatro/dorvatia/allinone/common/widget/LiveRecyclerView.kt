/*
 * A RecyclerView that asks its ancestors not to intercept from ACTION_DOWN until UP or CANCEL, so
 * a surrounding swipe container such as ClearScreenLayout cannot take a gesture that starts on the
 * list. Moves change nothing here, and every event then goes through normal RecyclerView dispatch.
 */
package com.zaltatro.dorvatia.allinone.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class LiveRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                if (parent != null) {
                    // The request travels up through every ancestor ViewGroup, and Android clears
                    // it again on the next ACTION_DOWN.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                if (parent != null) {
                    // Interception is handed back when the gesture ends.
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_MOVE -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
