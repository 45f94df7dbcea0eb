/*
 * Reads the game room race switch from remote config; only the value 1 turns it on.
 */
package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 游戏直播间赛事的开关（远程配置，1为开）
 */
object GameRaceSupport {
    private val KEY = FAConstantKey("fx_game_live_race_support", 0)

    val isEnabled: Boolean
        get() = FAConstant.getIntConfig(KEY) == 1
}
