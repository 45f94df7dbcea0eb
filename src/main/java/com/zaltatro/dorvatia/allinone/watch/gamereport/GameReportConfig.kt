/*
 * Reads the game statistics switch and heartbeat interval from FAConstant once, when the object is
 * first used, and exposes them as static methods; the interval getter multiplies the stored value
 * by 1000, so 30 becomes 30000.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 游戏上报配置
 */
object GameReportConfig {

    private val enabledFlag = FAConstant.getIntConfig(FAConstantKey.fa_liveroom_game_userview_statistics_enable)

    private var heartbeatInterval = FAConstant.getLongConfig(FAConstantKey.fa_liveroom_game_userview_heartbeat_interval)
        get() = field * 1000

    @JvmStatic
    fun isStatisticsEnabled(): Boolean {
        return enabledFlag == 1
    }

    @JvmStatic
    fun getHeartbeatIntervalMillis(): Long {
        return heartbeatInterval
    }

    @JvmStatic
    fun logStatistics(msg: String) {
    }

    @JvmStatic
    fun logHeartbeat(msg: String) {
    }
}
