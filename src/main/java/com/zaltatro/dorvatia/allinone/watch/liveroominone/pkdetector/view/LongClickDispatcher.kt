/*
 * Sends a motion event to each LongClickListener in a CopyOnWriteArrayList; iteration runs over a
 * snapshot of the list.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.view

import android.view.MotionEvent

import java.util.concurrent.CopyOnWriteArrayList

object LongClickDispatcher {
    private var listeners: CopyOnWriteArrayList<LongClickListener>? = null

    interface LongClickListener {
        fun onLongClickEvent(event: MotionEvent?)
    }

    @JvmStatic
    fun dispatch(event: MotionEvent?) {
        // Does nothing while listeners is null.
        listeners?.forEach {
            it.onLongClickEvent(event)
        }
    }

}
