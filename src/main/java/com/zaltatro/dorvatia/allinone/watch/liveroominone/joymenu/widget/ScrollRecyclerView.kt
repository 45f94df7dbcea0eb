/*
 * A RecyclerView that, on every touch event it receives, asks its parent not to intercept, so the
 * list keeps its own scroll gestures.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ScrollRecyclerView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This runs for each event, so it also covers each new gesture after the parent clears the
        // flag on a down event.
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
