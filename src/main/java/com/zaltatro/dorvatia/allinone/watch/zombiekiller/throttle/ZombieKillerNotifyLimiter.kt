package com.zaltatro.dorvatia.allinone.watch.zombiekiller.throttle

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import kotlin.jvm.JvmStatic

object ZombieKillerNotifyLimiter {

    private val maxShowCountPerDay = FAConstant.getIntConfig(
        FAConstantKey.fx_zombie_killer_notify_msg_all_max_show_count_one_day,
    )
    private var isShowing = false
    private var lastShowTime = 0L
    private var showCountToday = 0

    @JvmStatic
    fun loadShowRecord(context: Context) {
        try {
            isShowing = false
            lastShowTime =
                SpUtils.get(context, "KEY_LAST_SHOW_ZOMBIE_KILLER_NOTIFY_MSG_TIME", 0L) as Long
            showCountToday =
                SpUtils.get(context, "KEY_SHOW_ZOMBIE_KILLER_NOTIFY_MSG_COUNT", 0) as Int
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun canShowNotify(): Boolean {
        if (isShowing) {
            return false
        }

        val isSameDay = TimeUtils.isSameDay(lastShowTime, System.currentTimeMillis())
        if (!isSameDay) {
            showCountToday = 0
        }

        return showCountToday < maxShowCountPerDay
    }

    @JvmStatic
    fun recordShown(context: Context) {
        isShowing = true
        val currentTime = System.currentTimeMillis()

        val isSameDay = TimeUtils.isSameDay(lastShowTime, currentTime)

        if (isSameDay) {
            showCountToday++
        } else {
            showCountToday = 1
        }

        lastShowTime = currentTime

        SpUtils.put(context, "KEY_LAST_SHOW_ZOMBIE_KILLER_NOTIFY_MSG_TIME", currentTime)
        SpUtils.put(context, "KEY_SHOW_ZOMBIE_KILLER_NOTIFY_MSG_COUNT", showCountToday)
    }

    fun markDismissed() {
        isShowing = false
    }
}
