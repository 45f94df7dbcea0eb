/*
 * Builds one live-room view ahead of time and hands it to the first caller that takes it.
 * preInflate reads a configured mode: 1 registers an idle handler that inflates when the message
 * queue goes idle, 2 asks the provider to inflate asynchronously and stores the view from the
 * callback, and 0 or any other value does nothing. Both paths write the single preInflatedView
 * slot, which takeInflatedView empties on each call. Each path brackets its work with a
 * TimeTracker start and finish under one key.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.enter

import android.content.Context
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.view.inflate.AsyncLayoutInflater
import com.zaltatro.dorvatia.allinone.common.view.inflate.WeakContextWrapper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker

object ViewPreInflater {

    /**
     * Single slot shared by both inflation paths and takeInflatedView; a later inflation
     * overwrites a view nobody has taken yet.
     */
    private var preInflatedView: View? = null

    /**
     * Last mode read by preInflate; stays 0 until preInflate runs, and getModeName reports it.
     */
    private var inflateMode: Int = 0

    fun preInflate(context: Context) {
        inflateMode = FAConstant.getLiveRoomPreInflateMode()
        when (inflateMode) {
            0 -> { /* 关闭优化 */ }
            1 -> inflateOnIdle(context)
            2 -> inflateOnWorkerThread(context)
        }
    }

    private fun inflateOnWorkerThread(context: Context) {
        if (inflateMode == 0) return
        TimeTracker.startTiming("preInflateOnWorkerThread")
        // The view arrives later through InflateCallback; until then takeInflatedView returns
        // null.
        CoreProvider.getProvider().inflateAsync(context, InflateCallback())
    }

    private fun inflateOnIdle(context: Context) {
        if (inflateMode == 0) return
        TimeTracker.startTiming("idleHandler")
        // The timing started here is finished in queueIdle, so it measures the wait from
        // registration until the queue goes idle.
        ThreadUtils.addIdleHandler(IdleInflateHandler(context))
    }

    private class InflateCallback : AsyncLayoutInflater.OnInflateListener {
        override fun onInflated(view: View, resId: Int, parent: ViewGroup?) {
            preInflatedView = view
            TimeTracker.finishTiming("preInflateOnWorkerThread")
        }
    }

    private class IdleInflateHandler(private val context: Context) : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            TimeTracker.finishTiming("idleHandler")
            doInflateInUiThread(context)
            return false // 只执行一次
        }
    }

    private fun doInflateInUiThread(context: Context) {
        TimeTracker.startTiming("preInflateInUIThread")
        preInflatedView = CoreProvider.getProvider().createInflatedView(context)
        TimeTracker.finishTiming("preInflateInUIThread")
    }

    /**
     * Returns null when nothing was inflated or the view was already taken. If the view's context
     * is a WeakContextWrapper and a context is given, it is rebased onto the caller's context before the
     * view is returned.
     */
    fun takeInflatedView(context: Context?): View? {
        // The view is read before the slot is cleared so it can still be returned.
        val view = preInflatedView
        AppLog.debug("FALiveRoomInflater", "getInflatedView  ${preInflatedView?.context}")
        if (preInflatedView?.context is WeakContextWrapper && context != null) {
            (preInflatedView?.context as WeakContextWrapper).replaceBase(context)
        }
        // 使用后释放引用
        preInflatedView = null
        return view
    }

    /**
     * Drops an untaken view without returning it; an idle or async inflation still pending can
     * fill the slot again afterwards.
     */
    fun clearInflatedView() {
        preInflatedView = null
    }

    /**
     * Unwraps a WeakContextWrapper to its referent. Any other context is returned as is.
     */
    fun View.getRealContext(): Context? {
        val context = context
        return if (context is WeakContextWrapper) context.getReferent() else context
    }

    /**
     * Same unwrapping as getRealContext, for a context not attached to a view; a null context is
     * returned as null.
     */
    fun unwrapContext(context: Context?): Context? =
        if (context is WeakContextWrapper) context.getReferent() else context

    fun getModeName(): String = inflateMode.toString()
}
