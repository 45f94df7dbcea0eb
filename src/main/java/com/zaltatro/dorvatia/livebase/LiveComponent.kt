/*
 * Lifecycle contract for a live-room component: bind and detach a view, start, stop and destroy,
 * plus an event listener that exposes isEnabled.
 */
package com.zaltatro.dorvatia.livebase

import android.view.View

interface LiveComponent {

    /**
     * 绑定View
     */
    fun bindView(view: View?)

    fun detachView()

    fun onStart()

    fun onStop()

    fun destroy()

    /**
     * 接口回调
     */
    interface LiveEventListener {
        fun onEvent(event: Int, arg: String, status: Int)

        val isEnabled: Boolean
    }

    companion object
}
