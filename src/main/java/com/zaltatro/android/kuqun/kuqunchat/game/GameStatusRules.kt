package com.zaltatro.android.kuqun.kuqunchat.game

import android.content.Context
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.yusheng.pr.util.PrGameInfoProvider

object GameStatusRules {

    @JvmStatic
    fun isMicEnabled(hasCategory: Boolean) = hasCategory && PrGameInfoProvider.hasGameType()

    @JvmStatic
    fun isFreeMode(hasCategory: Boolean) =
        hasCategory && (PrGameInfoProvider.getGameType() == 2L || PrGameInfoProvider.getGameType() == 0L || PrGameInfoProvider.getGameType() == 1L)

    @JvmStatic
    fun isPausedOrEndStatus(state: Int): Boolean =
        when (state) {
            102, 104, 109 -> {
                true
            }
            else -> {
                false
            }
        }

    private val codes = intArrayOf()

    @JvmStatic
    fun containsId(id: Int) = codes.binarySearch(id) >= 0

    //可以进入游戏状态
    @JvmStatic
    fun checkCanEnter(context: Context, state: Int, playMode: Long, mustEnter: Boolean): Boolean {
        val canEnterState = isWaitingStatus(state) || isCountdownStatus(state) || isBanStatus(state) ||
            isPkStatus(state) || isEndedStatus(state) || isFinishedStatus(state) ||
            GroupStatusManager.getInstance().isMuteFlag
        if (!canEnterState || mustEnter) return false
        return if (playMode == 2L) {
            ToastUtils.showToastById(context, KuqunResources.string.kuqun_game_enter_tip)
            true
        } else
            false
    }

    // 是否是双人房
    @JvmStatic
    fun isTwoPlayerMode(state: Int, playMode: Long): Boolean = playMode == 2L

    //暂停状态
    @JvmStatic
    fun isPausedStatus(state: Int): Boolean = state == 0x68

    //准备状态
    @JvmStatic
    fun isReadyStatus(state: Int): Boolean = state == 0x66

    //等待状态
    @JvmStatic
    fun isWaitingStatus(state: Int): Boolean = state == 0x65

    // 游戏直播状态
    @JvmStatic
    fun isLiveStatus(state: Int): Boolean = state == 0x67

    @JvmStatic
    fun isGameStatus(state: Int): Boolean = state == 113

    @JvmStatic
    fun isLinkStatus(state: Int): Boolean = state == 115

    @JvmStatic
    fun isMatchStatus(state: Int): Boolean = state == 116

    //倒计时状态
    @JvmStatic
    fun isCountdownStatus(state: Int): Boolean = state == 0x69

    @JvmStatic
    fun isBanStatus(state: Int) = state == 0x6b

    //pk状态
    @JvmStatic
    fun isPkStatus(state: Int) = state == 0x6a

    //结束状态
    @JvmStatic
    fun isEndedStatus(state: Int): Boolean = state == 109

    @JvmStatic
    fun isFinishedStatus(state: Int) = state == 110
}
