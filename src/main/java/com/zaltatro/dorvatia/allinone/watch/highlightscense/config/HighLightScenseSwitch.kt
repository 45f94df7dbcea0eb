package com.zaltatro.dorvatia.allinone.watch.highlightscense.config

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.watch.highlightscense.HighlightScenseManager

/**
 * 精彩看点挂件的开关：用户关闭右侧入口、聊天区挂件的时间（存于 SpUtils），关闭后分别过了
 * HighlightScenseManager 配置的天数（entrance / suspend close days）才再次展示。时间为 0 表示未关闭。
 */
object HighLightScenseSwitch {
    private const val KEY_ENTRANCE_CLOSE_TIME = "highlight_scense_entrance_close_time"
    private const val KEY_SUSPEND_CLOSE_TIME = "highlight_scense_suspend_close_time"
    private const val DAY_MS = 24L * 60 * 60 * 1000

    @JvmStatic
    fun setEntranceCloseTime(time: Long) {
        SpUtils.put(AppFacade.getApplication(), KEY_ENTRANCE_CLOSE_TIME, time)
    }

    @JvmStatic
    fun setSuspendCloseTime(time: Long) {
        SpUtils.put(AppFacade.getApplication(), KEY_SUSPEND_CLOSE_TIME, time)
    }

    /** 右侧入口：未关闭过，或关闭后已过配置的天数。 */
    @JvmStatic
    fun isCloseTimeReached(): Boolean {
        return isReached(KEY_ENTRANCE_CLOSE_TIME, HighlightScenseManager.getEntranceCloseDays())
    }

    /** 聊天区挂件：未关闭过，或关闭后已过配置的天数。 */
    @JvmStatic
    fun isChatWidgetEnabled(): Boolean {
        return isReached(KEY_SUSPEND_CLOSE_TIME, HighlightScenseManager.getSuspendCloseDays())
    }

    private fun isReached(key: String, days: Int): Boolean {
        val closeTime = SpUtils.getLong(AppFacade.getApplication(), key, 0L)
        return closeTime <= 0 || System.currentTimeMillis() - closeTime >= days * DAY_MS
    }
}
