package com.zaltatro.dorvatia.allinone.watch.kumao

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 酷猫直播间榜单入口总开关
 *
 * 各入口判定均要求远端配置 fx_kumao_room_rank_enable 为 1。
 */
object KuMaoRoomRankGate {

    private val roomRankEnable: Int = FAConstant.getIntConfig(FAConstantKey.fx_kumao_room_rank_enable)

    /** 直播间榜单功能全局开关 */
    fun isEnabled(): Boolean = roomRankEnable == 1

    @JvmStatic
    fun canShowRankEntry(): Boolean = isEnabled() && KumaoHelper.isRankEntryEnabled()

    @JvmStatic
    fun canShowRankEntryForTab(tabRank: Boolean): Boolean = isEnabled() && KumaoHelper.isRankEntryEnabledForTab(tabRank)

    @JvmStatic
    fun canShowRankEntryForSidebar(globalSwitch: Boolean): Boolean =
        isEnabled() && KumaoHelper.isRankEntryEnabledForSidebar(globalSwitch)

    @JvmStatic
    fun canShowRankEntryInPlayer(): Boolean = isEnabled() && KumaoHelper.isRankEntryEnabledInPlayer()

    @JvmStatic
    fun canShowRankEntryInLiveRoom(): Boolean = isEnabled() && KuMaoLiveRoomProtocol.isRankEntryEnabledInLiveRoom()

    @JvmStatic
    fun canShowRankEntryInRoom(tabId: Boolean): Boolean =
        isEnabled() && KuMaoLiveRoomProtocol.isRankEntryEnabledInRoom(tabId)
}
