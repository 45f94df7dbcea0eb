/*
 * Sends a click on a joy-menu entry to the action it stands for. The single entry point first
 * applies an optional login gate and marks the mini-program user. It then branches on the numeric
 * type: native entries pick an action by key, web entries treat the key as a url, and mini-program
 * entries hand the key to the opener. The object keeps no state, so calls are independent of each
 * other.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.CommonWebEvent
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.StartConnectMicEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.GameActionHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.RoomDanceStatusEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardRouter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.statistics.KucyStatistics
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyStatisticsHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramApmReporter
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils

object JoyMenuActionHandler {

    /**
     * type 1 is native, 0 web and 2 mini program, and any other type only shows a toast; tag is
     * read only by native key "4", where anything other than a RoomDanceStatusEntity becomes null.
     */
    @JvmStatic
    fun handleJoyMenuClick(
        context: Context,
        type: Int,
        key: String,
        liveRoom: LiveRoomHost,
        need_login: Boolean,
        tag: Any?
    ) {
        // When need_login is set and no user is logged in, the login page opens and nothing else
        // runs, not even the marking below.
        if (need_login && !GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(context)
            return
        }
        // Runs for every type once the login gate passes, unsupported types included.
        MiniProgramUtils.markMiniProgramUser()
        when (type) {
            // native entry, the key selects the action
            1 -> {
                // Keys not listed here, such as "7", fall through and do nothing.
                when (key) {
                    "1" -> liveRoom.handleMessage(
                        Delegate.createMessage(9211)
                    )
                    "2" -> liveRoom.handleMessage(
                        Delegate.createMessage(9212)
                    )
                    "3" -> EventBus2.getInstance().post(StartConnectMicEvent()).also {
                        StatisticsEvents.onEvent(context, "fx_call_vs_viewer_icon_click", "3")
                    }
                    "4" -> liveRoom.handleMessage(
                        Delegate.createMessageWithObject(9214, tag as? RoomDanceStatusEntity)
                    )
                    "5" -> if (GlobalUser.isLogin()) {
                        // Keys 5, 6 and 9 check login themselves even when need_login was false,
                        // sending a logged-out user to login instead.
                        KucyStatistics.onEvent(KucyStatistics.ENTRY_CLICK)
                        liveRoom.handleMessage(Delegate.createMessage(400006))
                    } else {
                        DorvatiaRouter.startLogin(context)
                    }
                    "6" -> {
                        // Logged before the login check, so logged-out taps are counted too.
                        KucyStatisticsHelper.onEvent(context, "fx_virtualroom_testentry_click", "", "")
                        if (GlobalUser.isLogin()) {
                            liveRoom.handleMessage(Delegate.createMessage(400014))
                        } else {
                            DorvatiaRouter.startLogin(context)
                        }
                    }
                    "8" -> {
                        // Shows the same toast text as the fallback branch for unknown types.
                        FxToast.show(context, "当前版本不支持该类型", 1)
                    }
                    "9" -> {
                        if (GlobalUser.isLogin()) {
                            KuCardRouter.openKuCard(liveRoom)
                        } else {
                            DorvatiaRouter.startLogin(context)
                        }
                        // Logged after either branch, so logged-in and logged-out taps both count.
                        StatisticsEvents.onEvent(context, "fx_liveroom_fun_menu_kuplus_click")
                    }
                }
            }
            // web entry, the key is the url
            0 -> {
                // An empty url ends the call silently.
                if (!TextUtils.isEmpty(key)) {
                    // The system-version check runs before any routing, so a rejected url never
                    // reaches the dialog, browser or game paths.
                    if (!WebDialogParams.isSupportSysVersionUrl(key)) {
                        FxToast.show(context, "手机系统版本过低，请更换设备进行游戏", 1)
                        return
                    }
                    // Common web dialog urls are not opened here; two events are posted in this
                    // order, the second carrying the parsed params with display set to 1 and
                    // source 3.
                    if (WebDialogParams.isCommonWebDialogUrl(key)) {
                        val params = WebDialogParams.parseParamsByUrl(key, false)
                        params.display = 1
                        EventBus2.getInstance().post(CommonWebEvent(true))
                        EventBus2.getInstance().post(GetCommonWebUrlEvent(key, params).apply { setSource(3) })
                    } else if (!GameActionHelper.isGameUrl(key)) {
                        DorvatiaRouter.showBrowserPage(context, key)
                    } else {
                        GameActionHelper.launchGame(context, key)
                    }
                }
            }
            // mini program entry
            2 -> {
                // The key is passed on without an empty check, unlike the web branch.
                MiniProgramApmReporter.setFsValue(1)
                MiniProgramUtils.openMiniProgram(key, 1)
            }
            else -> FxToast.show(context, "当前版本不支持该类型", 1)
        }
    }
}
