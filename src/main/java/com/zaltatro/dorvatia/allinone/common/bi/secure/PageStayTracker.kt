package com.zaltatro.dorvatia.allinone.common.bi.secure

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import java.lang.ref.WeakReference

object PageStayTracker {

    private val PERIOD by lazy {
        val interval = FAConstant.getSecureBiInterval()
        (interval.takeIf { it > 0 } ?: 30) * 1000L
    }

    private val workMap by lazy {
        hashMapOf<String, WeakReference<Runnable>>()
    }

    @JvmStatic
    fun enter(@SecureSource source: Long) {
        enterTab(source, "")
    }

    fun enterTab(@SecureSource source: Long, tab: String?) {
        SecureBiReporter.onEvent(source, tab, 1)
        schedule(source, tab)
        AppLog.debug(SecureBiReporter.LOG_TAG, "进入: source = $source,tab = $tab")
    }

    @JvmStatic
    fun leave(@SecureSource source: Long) {
        leaveTab(source, "")
    }

    fun leaveTab(@SecureSource source: Long, tab: String?) {
        cancelPending(source, tab)
        SecureBiReporter.onEvent(source, tab, 0)
        AppLog.debug(SecureBiReporter.LOG_TAG, "离开: source = $source,tab = $tab")
    }

    private fun schedule(@SecureSource source: Long, tab: String?) {
        cancelPending(source, tab)

        val runnable = PeriodicReportTask(source, tab)
        workMap[buildKey(source, tab)] = WeakReference(runnable)

        TaskExecutor.schedule(runnable, PERIOD, PERIOD)
    }

    private fun buildKey(@SecureSource source: Long, tab: String?): String {
        return source.toString() + tab
    }

    private fun cancelPending(@SecureSource source: Long, tab: String?) {
        if (workMap.containsKey(buildKey(source, tab))) {
            val task = workMap[buildKey(source, tab)]
            TaskExecutor.cancel(task?.get())
            workMap.remove(buildKey(source, tab))
        }
    }

    private class PeriodicReportTask(private val source: Long, private val tab: String?) :
        Runnable {
        override fun run() {
            if (!AppFacade.isForeground()) {
                AppLog.debug(SecureBiReporter.LOG_TAG, "处于后台不上报")
                return
            }
            AppLog.debug(SecureBiReporter.LOG_TAG, "逗留30秒: source = $source,tab = $tab")
            SecureBiReporter.onEvent(source, tab, 2)
        }
    }
}
