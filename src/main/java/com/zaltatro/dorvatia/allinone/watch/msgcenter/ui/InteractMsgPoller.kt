/*
 * Polls the server for new interaction messages on a private HandlerThread and passes each result
 * to the callback. Message 100 runs queryHasNewMsg. When the request finishes, the next poll is
 * scheduled after the interval (in seconds) that the server returned. pollState records the last
 * outcome, and schedulePoll restarts polling only from state 0 or 1. startPolling must be called
 * first to create the thread and handler; until then the scheduling calls do nothing. Message
 * entrance events are also turned into the same callback type.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.zaltatro.android.app.event.ForegroundEvent
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.InteractHasNewMsgEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity

class InteractMsgPoller(
    activity: Activity?,
    private var callback: ((entity: InteractHasNewMsgEntity) -> Unit)?

) : Delegate(activity) {

    /**
     * In seconds, taken from the last successful response. Failures leave it unchanged.
     */
    private var interval = 0

    private var pollThread: HandlerThread? = null

    private var handler: Handler? = null

    /**
     * Prevents overlapping requests when several poll messages arrive before the current request
     * finishes.
     */
    private var requestInFlight = false

    // 0: not polled yet or last request failed, 1: server asked to keep polling, 2: server gave no interval
    private var pollState = 0

    override fun destroy() {
        super.destroy()
        handler?.apply {

            // Drops all pending polls before the handler is cleared, so nothing runs on the thread
            // after destroy.
            removeCallbacksAndMessages(null)
            handler = null
        }

        pollThread?.let {

            // Ends the looper thread. A later startPolling creates a new one.
            it.quit()
            pollThread = null
        }
    }

    fun onEventMainThread(foregroundEvent: ForegroundEvent?) {
        if (foregroundEvent != null) {
            // Foreground stops polling and sets stopped. Otherwise polling restarts at once and
            // stopped is cleared.
            if (foregroundEvent.isForeground) {

                stopPolling()
                stopped = true
            } else {

                schedulePoll()
                stopped = false
            }
        }
    }

    fun onEventMainThread(messageEntranceEntity: DynamicsDetailEntity.MessageEntranceEntity?) {
        // Forwarded when there is a positive amount or a clear signal. Unlike poll results, this
        // does not check login or stopped.
        if (messageEntranceEntity != null && (messageEntranceEntity.amount > 0 || messageEntranceEntity.isClear())) {
            callback?.invoke(InteractHasNewMsgEntity().apply {

                totalCount = messageEntranceEntity.amount
                addTime = messageEntranceEntity.addTime
                content = messageEntranceEntity.content
                interval = messageEntranceEntity.interval
            })
        }
    }

    private fun stopPolling() {
        // Removes only queued polls. A request already in flight still finishes, and its onFinish
        // reschedules only if stopped is false.
        handler?.removeMessages(100)
    }

    private fun schedulePoll() {
        // State 2, where the server gave no positive interval, blocks restarting until
        // startPolling is called again.
        if ((pollState == 1 || pollState == 0)
                && GlobalUser.isLogin()) {

            // Clearing first leaves at most one immediate poll queued.
            handler?.removeMessages(100)
            handler?.sendEmptyMessage(100)
        }
    }

    private fun setPollState(state: Int) {
        pollState = state
    }

    fun startPolling() {
        ensureThread()
        handler?.sendEmptyMessage(100)
    }

    private fun ensureThread() {
        // Repeated startPolling calls reuse the existing thread and only queue another poll.
        if (pollThread != null && handler != null) return
        pollThread = HandlerThread("InteractiveMsgLoopDelegate").apply {

            start()
            // The handler runs on the new thread's looper, so each poll and request setup happens
            // off the main thread.
            handler = LoopHandler(this, looper, this@InteractMsgPoller)
        }
    }

    private fun dispatchMessage(message: Message) {

        when (message.what) {

            100 -> queryHasNewMsg()
        }
    }

    private fun queryHasNewMsg() {
        // A logged-out user gets no request and no rescheduling, so polling stops until something
        // schedules it again.
        if (GlobalUser.isLogin() && !requestInFlight) {

            requestInFlight = true
            HttpClientFactory
                .newLongClient()
                .setRequestType(HttpRequestType.STAR_DYNAMIC_HAS_NEW_MSG)
                .url("https://api.example/platform_business_service/star_dynamic/v2/hasNewMsg")
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("appid", AppConstants.appId)
                .addParam("token", GlobalUser.getToken())
                .addParam("source", "1")
                .addParam("platform", AppFacade.getPlatform())
                .addParam("version", AppFacade.getVersionCode())
                .build()
                .enqueue(object : NetworkCallbacks.ResponseCallback<InteractHasNewMsgEntity>() {

                    override fun onFail(integer: Int?, s: String?) {
                        onRequestError(integer ?: 0, s ?: "")
                    }

                    override fun onSuccess(o: InteractHasNewMsgEntity?) {
                        handleHasNewMsg(o)
                    }

                    private fun handleHasNewMsg(entity: InteractHasNewMsgEntity?) {
                        // A null result changes neither the state nor the interval.
                        if (entity == null) {
                            return
                        }

                        interval = entity.interval

                        // A positive interval means keep polling (state 1). Zero or less means
                        // state 2, which ends rescheduling.
                        setPollState(if (interval > 0) 1 else 2)
                        // Results are delivered only while logged in, not stopped and still alive.
                        if (GlobalUser.isLogin() && !stopped && alive) {
                            callback?.invoke(entity)
                        }
                    }

                    private fun onRequestError(errorCode: Int, errorMessage: String) {

                        setPollState(0)
                    }

                    override fun onNetworkError() {

                        setPollState(0)
                    }

                    override fun onFinish() {
                        super.onFinish()

                        requestInFlight = false
                        // An interval of 30 waits 30 * 1000 = 30000 ms. After a failure the
                        // previous interval is reused. If the first request fails, the interval is
                        // still 0 and polling stops.
                        if (!stopped && alive && interval > 0) {

                            handler?.sendEmptyMessageDelayed(100, (interval * 1000L))
                        }
                    }
                })
        }
    }

    private class LoopHandler(

        private val thread: HandlerThread,

        looper: Looper,

        private val poller: InteractMsgPoller,

        ) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            // Catches every Throwable so an error in one poll does not end the handler thread's
            // looper.
            try {

                poller.dispatchMessage(msg)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }
}
