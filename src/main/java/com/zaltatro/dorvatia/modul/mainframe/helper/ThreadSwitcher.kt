/*
 * Runs tasks on one shared background HandlerThread when FAConstant.isReportOnWorkEnabled() is
 * true, and otherwise runs them inline on the calling thread. The flag is read once on first use,
 * so later changes to it are ignored. The thread starts on the first posted task and is never
 * quit. Null runnables are ignored.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.os.Handler
import android.os.HandlerThread
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant

object ThreadSwitcher {

    /** The switcher itself, for callers that reach it as ThreadSwitcher.instance. */
    @JvmField
    val instance: ThreadSwitcher = this

    private val isOnWork by lazy { FAConstant.isReportOnWorkEnabled() }
    private val mWorkHandler by lazy {
        HandlerThread("SwitchableThreadHelper").apply { start() }.let { Handler(it.looper) }
    }

    fun runOnWorkThread(runnable: Runnable?) {
        runnable?.let {
            if (isOnWork) {
                mWorkHandler.post(it)
            } else {
                it.run()
            }
        }
    }
}
