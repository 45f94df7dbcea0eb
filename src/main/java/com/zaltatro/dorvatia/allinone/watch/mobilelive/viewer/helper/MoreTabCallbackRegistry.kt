/*
 * Keeps a process-wide list of MoreTabListener objects and calls each of them, in the order they
 * were added, when the more tab opens or closes. Listeners stay registered until clearCallbacks
 * empties the whole list.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import com.zaltatro.dorvatia.allinone.common.base.AppLog

/**
 * 更多Tab打开/关闭回调注册
 */
object MoreTabCallbackRegistry {
    private val callbacks: MutableList<MoreTabListener> = mutableListOf()

    fun addCallback(callback: MoreTabListener) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        callbacks.add(callback)
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    fun notifyMoreTabOpen() {
        callbacks.forEach {
            if (AppLog.isLoggable()) {
                AppLog.debug("", "notifyMoreTabOpen callback= ${it.javaClass.simpleName}")
            }
            it?.onMoreTabOpen()
        }
    }

    fun notifyMoreTabClose() {
        callbacks.forEach {
            it?.onMoreTabClose()
        }
    }
}
