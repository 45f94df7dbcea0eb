/*
 * Holds the highlight feature's remote config and its room-eligibility checks. Five config values
 * are read lazily from FAConstant on first access and then cached for the object's lifetime, so
 * later config changes are not picked up. isEnabled checks the host app and the switch value.
 * isSupportHighlightRoom and canShowRightEntrance read live-room state at call time. openRuleH5
 * opens the rule page either as a half-screen web dialog through EventBus2 events or as a full
 * browser page.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.browser.event.HalfWebDialogEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

import kotlin.jvm.JvmStatic

/**
 * 功能描述	:精彩看点管理器
 */
object HighlightScenseManager {

    /**
     * Lazy, like the four values below: read on first access and cached from then on.
     */
    private val fa_highlight_scense_enable by lazy { FAConstant.getIntConfig(FAConstantKey.fa_highlight_scense_enable) }

    private val fa_highlight_scense_entrance_tips by lazy { FAConstant.getStringConfig(FAConstantKey.fa_highlight_scense_entrance_tips) }

    private val fa_highlight_scense_rule_h5 by lazy { FAConstant.getStringConfig(FAConstantKey.fa_highlight_scense_rule_h5) }

    private val fa_highlight_scense_entrance_close_days by lazy { FAConstant.getIntConfig(FAConstantKey.fa_highlight_scense_entrance_close_days) }

    private val fa_highlight_scense_suspend_close_days by lazy { FAConstant.getIntConfig(FAConstantKey.fa_highlight_scense_suspend_close_days) }


    /**
     * 输出日志
     */
    @JvmStatic
    fun log(msg: String) {
        // Forwards with no class, so every message logged in this object goes through the
        // two-argument overload.
        log(null, msg)
    }

    /**
     * 精彩看点全局开关
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        // Any host other than the main app is disabled, whatever the config says.
        if (!CoreProvider.isMainApp()) {
            return false
        }
        // Only exactly 1 enables the feature; any other value disables it.
        return fa_highlight_scense_enable == 1
    }

    /**
     * 获得入口提示
     */
    fun getEntranceTips(): String {
        return fa_highlight_scense_entrance_tips
    }

    /**
     * 打开规则h5
     */
    @JvmStatic
    fun openRuleH5() {
        // A null or empty URL does nothing.
        fa_highlight_scense_rule_h5.takeIf { !it.isNullOrEmpty() }?.also {
            // A URL containing type=half opens in a half-screen dialog; any other URL opens the
            // full browser page.
            if (it.contains("type=half")) {
                // The half-dialog event is posted before the URL event, and display is set to 1
                // after parsing, overriding whatever parseParamsByUrl returned.
                EventBus2.getDefault().post(HalfWebDialogEvent(true))
                val params = WebDialogParams.parseParamsByUrl(it, false)
                params.display = 1
                EventBus2.getDefault().post(GetCommonWebUrlEvent(it, params))
            } else {
                AppRouter.showBrowserPage(AppRouter.getApplication(), it)
            }
        }
    }

    /**
     * 获得入口关闭天数
     */
    fun getEntranceCloseDays(): Int {
        return fa_highlight_scense_entrance_close_days
    }

    /**
     * 获得悬浮关闭天数
     */
    fun getSuspendCloseDays(): Int {
        return fa_highlight_scense_suspend_close_days
    }

    /**
     * 是否精彩看点所支持的直播间场景
     */
    @JvmStatic
    fun isSupportHighlightRoom(isAnchorSide: Boolean): Boolean {
        // All room facts are read up front, so each one is fetched even when an early return
        // fires.
        val isLiveAppRoom = LiveRoomInOneStaticCache.isLiveAppRoom()
        val isChannelRoom = LiveRoomInOneStaticCache.isChannelRoom()
        val isPartyRoom = LiveRoomInOneStaticCache.isPartyRoom()
        val roomMode = LiveRoomStateHelper.getRoomMode()
        val normalMode = LiveRoomMode.NORMAL
        val isLiveEnded = LiveRoomInOneStaticCache.isLiveEnded()
        // The checks run in a fixed order and the first match returns false, so only that reason
        // is logged; for example, an ended party room logs the party-room reason and not the ended
        // one.
        if (isAnchorSide) {
            log("isHighLightScenseSupportRoom->主播端")
            return false
        }
        if (isLiveAppRoom) {
            log("isHighLightScenseSupportRoom->示例live")
            return false
        }
        if (isChannelRoom) {
            log("isHighLightScenseSupportRoom->频道房")
            return false
        }
        if (isPartyRoom) {
            log("isHighLightScenseSupportRoom->派对房")
            return false
        }
        // Any mode other than NORMAL is rejected.
        if (roomMode != normalMode) {
            log("isHighLightScenseSupportRoom->非普通模式")
            return false
        }
        if (isLiveEnded) {
            log("isHighLightScenseSupportRoom->下播")
            return false
        }
        return true
    }

    /**
     * 直播间右侧入口是否可以展示
     */
    fun canShowRightEntrance(): Boolean {
        // Does not repeat the isSupportHighlightRoom checks, so a true result here says nothing
        // about the kind of room.
        val isGameRoom = LiveRoomInOneStaticCache.isGameMode()
        val isChaosPking = LiveRoomInOneStaticCache.isChaosPking()
        if (isGameRoom) {
            log("isCanShowLiveRoomRightEntranceView->游戏房")
            return false
        }
        if (isChaosPking) {
            log("isCanShowLiveRoomRightEntranceView->战国pk中")
            return false
        }
        return true
    }

    /**
     * 空实现，不输出日志
     */
    @JvmStatic
    fun log(clazz: Class<Any>?, msg: String) {
    }

    /**
     * 倒计时已过，倒计时挂件不再展示：记一条日志（clazz 为触发的类）。
     */
    @JvmStatic
    fun hideCountdownView(clazz: Class<*>?, msg: String) {
        // A null clazz is printed as null in the message.
        log("hideCountdownView->${clazz?.simpleName}:$msg")
    }
}
