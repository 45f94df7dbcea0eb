/*
 * Describes one profile-page function entry, with mutable badge, balance and red-point fields that
 * the page can update in place. Its localIcon property turns the entry's key into a bundled icon
 * resource by looking it up in the FuncKey table.
 */
package com.zaltatro.dorvatia.modul.mine.viewmodel

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent
import com.zaltatro.dorvatia.resource.ResourceIds

/**
 * 单个Item的bean
 *
 * @ClassName:FuncBean
 * @Package:com.zaltatro.dorvatia.modul.mine.viewmodel
 */
data class FuncBean(
    val key: String?,
    val funcName: String?,
    val funcPic: String?,
    val selectFuncPic: String?,
    val gotoType: Int,
    val funcUrl: String?,
    val funcType: String?,
    val mustLogin: Int,
    var medal: Int,

    var coin: Double,
    var singCoin: Double,
    var bean: Double,
    var singBean: Double,

    /**今日未签到*/
    var isNotSignToday: Boolean,

    /**是否有任务需要领取*/
    var hasPrizeTaskToDo: Boolean,

    /**红点*/
    var imRedPointBean: ImRedPointBean?,

    var rechargeStateEvent: RechargeStateEvent?,

    /**是否显示BOSS群红点*/
    var isShowRedPointForBossGroup: Boolean,

    /**位置 */
    var positionForStat: Int = -1

) : BaseEntity {

    /**
     * Compares key with one FuncKey string per branch, and only nine keys have a bundled icon. Any
     * other key, including null or an unknown value, yields 0. For example,
     * "fx_user_profile_v2_shortcut_medal" gives iconMedal, while "fx_user_profile_v2_setting"
     * gives 0.
     */
    val localIcon: Int get() {
        return when {
            key == FuncKey.RECENTLY_READ.key -> ResourceIds.TabIconRes.iconRecentlyRead
            key == FuncKey.MEDAL.key -> ResourceIds.TabIconRes.iconMedal
            key == FuncKey.RECHARGE.key -> ResourceIds.TabIconRes.iconRecharge
            key == FuncKey.PROFIT.key -> ResourceIds.TabIconRes.iconProfit
            key == FuncKey.TASK_LIST.key -> ResourceIds.TabIconRes.iconTaskList
            key == FuncKey.MESSAGE.key -> ResourceIds.TabIconRes.iconMessage
            key == FuncKey.DIAMOND_CLUB.key -> ResourceIds.TabIconRes.iconDiamondClub
            key == FuncKey.ANCHOR_CENTER.key -> ResourceIds.TabIconRes.iconAnchorCenter
            key == FuncKey.MINE_PAGE_TAB.key -> ResourceIds.TabIconRes.iconMinePageTab
            else -> 0
        }
    }
}
