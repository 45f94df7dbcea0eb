/*
 * Callbacks HeartBeatDispatcher uses to drive the heartbeat UI; post receives the tasks it raises
 * off the main thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat

import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract

interface HeartBeatListener : MultiLiveContract.LiveHostContext {

    fun post(runnable: Runnable)

    fun onVisibilityChanged(visible:Boolean)

    fun refresh()

    fun checkHostState()

    fun syncSeats()

    fun onStop()

    fun showMembers()
}
