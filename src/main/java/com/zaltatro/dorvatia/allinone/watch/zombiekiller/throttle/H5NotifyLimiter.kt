package com.zaltatro.dorvatia.allinone.watch.zombiekiller.throttle

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils

object H5NotifyLimiter {
    private var lastShowTime = 0L
    private var showCount = 0

    fun loadShowRecord(context: Context) {
        try {
            lastShowTime =
                SpUtils.get(context, "KEY_SHOW_NOTIFY_H5_FOR_USER_TIME", 0L) as Long
            showCount = SpUtils.get(context, "KEY_SHOW_NOTIFY_H5_FOR_USER_COUNT", 0) as Int
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun canShowNotify(): Boolean {
        val isSameDay = TimeUtils.isSameDay(lastShowTime, System.currentTimeMillis())
        if (!isSameDay) {
            showCount = 0
        }
        return showCount < 3
    }

    fun recordShown(context: Context) {
        val currentTime = System.currentTimeMillis()

        val isSameDay = TimeUtils.isSameDay(lastShowTime, currentTime)

        if (isSameDay) {
            showCount++
        } else {
            showCount = 1
        }

        lastShowTime = currentTime

        SpUtils.put(context, "KEY_SHOW_NOTIFY_H5_FOR_USER_TIME", currentTime)
        SpUtils.put(context, "KEY_SHOW_NOTIFY_H5_FOR_USER_COUNT", showCount)
    }
}
