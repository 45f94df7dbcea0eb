/*
 * Logs every preload callback and sends two statistics events: the total duration on onFinish and
 * the blocked class list on onError. Thread count and mode arrive only through onStartLoadClass,
 * so they are kept in fields and attached to both events. An event sent before that callback
 * carries 0 for each of them.
 */
package com.zaltatro.dorvatia.preloader

import android.util.Log
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

class PreLoadLogListener : ClassPreLoader.PreLoadListener {
    private var threadCount = 0
    private var mode = 0
    override fun onStart(enable: Boolean) {
        Log.d(TAG, "onStart, enable, $enable")
    }
    override fun onScanClassFinish(threadName: String, spent: Long) {
        Log.d(TAG, "onScanClassFinish, threadName=$threadName, spent=$spent")
    }
    override fun onStartLoadClass(threadName: String, threadCount: Int, mode: Int) {
        Log.d(TAG, "onStartLoadClass, threadName=$threadName, threadCount=$threadCount, mode=$mode")
        this.threadCount = threadCount
        this.mode = mode
    }
    override fun onThreadLoadFinish(threadName: String, spent: Long) {
        Log.d(TAG, "onAThreadPreLoadFinish, threadName=$threadName, spent=$spent")
    }
    override fun onFinish(threadName: String, spent: Long) {
        Log.d(TAG, "onFinish, threadName=$threadName, spent=$spent")
        // spent is the time since the task start as ClassPreLoader measures it, so it includes
        // scanning as well as loading.
        StatisticsEvents.onEvent(AppFacade.getApplication(), FAStatisticsKey.fx_room_hmpg_preload_dur.key, spent.toString(), mode.toString(), threadCount.toString())
    }
    override fun onError(threadName: String, blackClassStr: String, msg: String) {
        Log.d(TAG, "onError, threadName=$threadName, blackClassStr=$blackClassStr, msg=$msg")
        StatisticsEvents.onEvent(AppFacade.getApplication(), FAStatisticsKey.fx_room_hmpg_preload_fail.key, blackClassStr, mode.toString(), threadCount.toString())
    }
    companion object {
        private const val TAG = "ClassPreLoader"
    }
}
