/*
 * Rate-limits a bubble prompt with values persisted through SpUtils: a per-day show counter keyed
 * by the date string and a last-shown timestamp. isBubbleShowable checks the daily cap and the
 * minimum interval from FAConstant but changes nothing. Callers must call recordBubbleShown after
 * a bubble is actually shown, or the limits never advance. Two separate boolean switches, both
 * defaulting to true, are stored alongside and read or written directly.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils

object BubbleHelper {

    private var shownTimesKeyPrefix = "key_r_t_"
    private var lastShowTimeKey = "key_l_t"
    private var dailyEnabledKey = "key_s_d_e"
    private var clickEnabledKey = "key_s_c_b"

    fun isBubbleShowable(): Boolean {
        // The formatted date is part of the counter key, so each new day starts at a count of 0.
        // Nothing here removes earlier days' keys.
        val date = TimeUtils.formatCurrentTime("yyyy-MM-dd")
        //先判断是否达到每日上限
        val shownTimes = getShownTimes(date)
        AppLog.debug("intimacy_game", "BubbleHelper: isShowBubble: date=$date ,shownTimes=$shownTimes")
        if (shownTimes >= FAConstant.getIntimacyGameTotalTimesDay()) {
            AppLog.debug("intimacy_game", "BubbleHelper: isShowBubble: 已达每日展示上限")
            return false
        }

        //判断是否超出频控
        val currentTime = System.currentTimeMillis()
        // With no prior show the stored time is 0, so this check passes. Example: with an interval
        // of 3,600,000 ms and a last show 1,000,000 ms ago, the bubble is blocked. A clock set
        // earlier than the stored time gives a negative difference and also blocks.
        if (currentTime - getLastShowTime() < FAConstant.getIntimacyGameIntervalTime()) {
            AppLog.debug("intimacy_game", "BubbleHelper: isShowBubble: 一小时内只展示一次")
            return false
        }
        return true
    }

    fun recordBubbleShown() {
        val date = TimeUtils.formatCurrentTime("yyyy-MM-dd")
        val shownTimes = getShownTimes(date)
        val currentTime = System.currentTimeMillis()
        // Read-then-write increment: for example, a stored count of 2 becomes 3, and the timestamp
        // is reset to now, which restarts the interval.
        saveShownTimes(date, shownTimes + 1)
        saveLastShowTime(currentTime)
    }

    /**
     * 根据日期，读取气泡展示次数
     */
    private fun getShownTimes(date: String): Int {
        // The cast requires that any value stored under this key is an Int; a value of another
        // type would make it throw.
        return SpUtils.get(AppFacade.getApplication(), "${shownTimesKeyPrefix}$date", 0) as Int
    }

    /**
     * sp存储日期和展示次数
     */
    private fun saveShownTimes(date: String, count: Int) {
        SpUtils.put(AppFacade.getApplication(), "${shownTimesKeyPrefix}$date", count)
    }

    /**
     * 获取上次展示的时间
     */
    private fun getLastShowTime(): Long {
        return SpUtils.get(AppFacade.getApplication(), lastShowTimeKey, 0L) as Long
    }

    /**
     * sp 保存上次展示的时间
     */
    private fun saveLastShowTime(time: Long) {
        SpUtils.put(AppFacade.getApplication(), lastShowTimeKey, time)
    }

    /**
     * 读取开关，默认true
     */
    fun isDailyEnabled(): Boolean {
        return SpUtils.get(AppFacade.getApplication(), dailyEnabledKey, true) as Boolean
    }

    fun setDailyEnabled(enabled: Boolean) {
        SpUtils.put(AppFacade.getApplication(), dailyEnabledKey, enabled)
    }

    /**
     * 创建类提示是否可展示，默认true
     * @return true：可展示。 false：不可展示
     */
    fun isClickEnabled(): Boolean {
        return SpUtils.get(AppFacade.getApplication(), clickEnabledKey, true) as Boolean
    }

    fun setClickEnabled(enabled: Boolean) {
        SpUtils.put(AppFacade.getApplication(), clickEnabledKey, enabled)
    }

}
