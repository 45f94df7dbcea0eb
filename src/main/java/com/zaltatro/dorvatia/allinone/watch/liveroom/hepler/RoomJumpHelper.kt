/*
 * Routes clicks from the live-room side panel to their destinations: games and web pages, sidebar
 * toggles, mini programs, topics, other rooms and the ceremony prize flow. The public jumpTo*
 * methods report the click and then call jumpTo, which checks login and branches on gotoType into
 * handleGameAction, handleSidebarAction or direct routing. Effects inside the room are not done
 * here but sent to the owner as integer action codes through RoomActionListener. When the screen
 * is landscape, most paths first send an exit code (456 or 12000) and then post the real jump to a
 * handler, so the jump runs after that code. The ceremony entry instead makes a network request,
 * and CeremonyPrizeCallback either acts on the result or falls back to jumpTo.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.ceremonyPrize.CeremonyPrizeApi
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicEventReporter
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicLeadEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CeremonyPrizeJumpEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideTabAnchorLoginEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreTabShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomMarkerEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TimedTypeEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyStatisticsHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.RightTopTypeConverter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramApmReporter
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.FATaskCenterJumpHelper
import com.zaltatro.dorvatia.allinone.watch.taskcenter.ui.TaskCenterActivity
import com.zaltatro.dorvatia.enterproxy.LiveRoomType
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.zaltatro.dorvatia.router.FARouterManager

/**
 * 直播间跳转辅助类
 * 统一管理侧边栏各模块的跳转逻辑
 */
class RoomJumpHelper(
    private val isAnchorLive: Boolean,
    private val listener: RoomActionListener,
    val context: Context
) {

    /**
     * Handler bound to the main looper, created on first use; used to post jumps so they run after
     * a just-sent orientation action has been delivered.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }


    // ==================== 模块跳转接口 ====================

    /**
     * 根据模块实体跳转
     */
    fun jumpToModule(context: Context, entity: MoreTabDataEntity.ModuleEntity?): Boolean {
        // A null entity jumps nothing and reports nothing.
        val item = entity ?: return false
        // 上报点击
        MoreTabReporter.onEventModuleClickWithPlace(item, "name")
        // Modules carry no mustLogin or extra params, so login is forced only for gotoType 2, and
        // a game URL is never given extra params.
        return jumpTo(context, item.moduleKey, 0, item.gotoType, item.gotoLink, 0, "")
    }

    /**
     * 根据内容实体跳转
     */
    fun jumpToContent(context: Context, entity: MoreTabDataEntity.ContentEntity?): Boolean {
        val item = entity ?: return false
        // 上报点击
        MoreTabReporter.onEventContentClick(item)

        // The ceremony entry takes over the click entirely, including the login prompt, so jumpTo
        // is not reached for it here.
        if (handleCeremonyEntry(item)) return true

        return jumpTo(context, item.key, item.mustLogin, item.gotoType, item.gotoLink, item.extParamsType, item.extParams)
    }

    /**
     * 根据内容实体跳转（支持 buttonGotoList 的某个索引）
     */
    fun jumpToButton(context: Context, entity: MoreTabDataEntity.ContentEntity?, index: Int): Boolean {
        // The content click is reported before the button list is checked, so it is counted even
        // when no button matches.
        val item = entity ?: return false
        // 上报点击
        MoreTabReporter.onEventContentClick(item)

        // 检查 buttonGotoList
        if (item.buttonGotoList != null && item.buttonGotoList.isNotEmpty()) {
            // Only the upper bound is checked, so callers must pass a non-negative index; an empty
            // list or an index past the end returns false.
            if (index < item.buttonGotoList.size) {
                val buttonItem = item.buttonGotoList[index]
                // Buttons go through jumpToType, so they ignore the entity's key, mustLogin and
                // extParams.
                return jumpToType(context, buttonItem.buttonGotoType, buttonItem.buttonGotoLink)
            }
        }

        return false
    }

    /**
     * 根据跳转类型和链接跳转
     */
    fun jumpToType(context: Context, gotoType: Int, gotoLink: String?): Boolean {
        // With a null key and mustLogin 0, only gotoType 2 can force a login here.
        return jumpTo(context, null, 0, gotoType, gotoLink, 0, null)
    }

    // ==================== 核心跳转逻辑 ====================

    /**
     * 核心跳转方法
     * 处理不同 gotoType 的跳转行为
     */
    fun jumpTo(context: Context, key: String?, mustLogin: Int, gotoType: Int, gotoLink: String?, extParamsType: Int, extParams: String?): Boolean {
        // Type 99 is rejected before the login check, so it never opens the login page.
        if (gotoType == 99) return false
        // 判断是否需要登录
        val needLogin = (mustLogin == 1 || gotoType == 2) && "matchsquare_activity" != key

        // 登录检查
        if (!GlobalUser.isLogin() && needLogin) {
            DorvatiaRouter.startLogin(context)
            // Returns false after sending the user to login; the jump is not resumed afterwards.
            return false
        }

        when (gotoType) {
            0 -> {
                // Viewers in landscape first get action 456 and the game action is queued with
                // ThreadUtils.post instead of running inline; anchors and portrait viewers run it
                // at once.
                if (!isAnchorLive && LiveRoomInOneStaticCache.isLandscape()) {
                    notifyListener(456, false, 0, 0)
                    ThreadUtils.post {
                        handleGameAction(context, key, gotoLink, extParamsType, extParams)
                    }
                } else {
                    handleGameAction(context, key, gotoLink, extParamsType, extParams)
                }
            }
            1 -> {
                // handleSidebarAction switches on its second argument, which here is gotoLink, and
                // receives extParams in its link position.
                handleSidebarAction(context, gotoLink, extParams, extParamsType)
            }
            2 -> {
                // Mini programs are refused for a viewer in landscape; the method still returns
                // true after the toast.
                if (!isAnchorLive && LiveRoomInOneStaticCache.isLandscape()) {
                    FxToast.show(context, "请先退出横屏模式", 1)
                } else if (!TextUtils.isEmpty(gotoLink)) {
                    // Resets an APM value to 0 just before opening, so each launch starts from the
                    // same reported state.
                    MiniProgramApmReporter.setFsValue(0)
                    MiniProgramUtils.openMiniProgram(gotoLink, 0)
                } else {
                    FxToast.showMessage(context, "配置链接为空")
                }
            }
            4 -> {
                // gotoLink is read as a room id; a non-numeric or null link becomes null.
                val roomId = try {
                    gotoLink?.toInt()
                } catch (_: Exception) {
                    null
                }
                // The room is entered only for a positive id while
                // MobileLiveStaticCache.isBeginLiveNull() holds; otherwise nothing happens, yet
                // true is still returned.
                if (roomId != null && roomId > 0 && MobileLiveStaticCache.isBeginLiveNull()) {
                    val currentRoomType = LiveRoomStateHelper.getRealRoomId()
                    // The id is compared with the real room id, so tapping the current room only
                    // shows a toast.
                    if (roomId == currentRoomType) {
                        FxToast.showMessage(context, "已经在当前直播间")
                    } else {
                        // Builds a list entity from the id with 0 as the other argument and enters
                        // through the room router.
                        FALiveRoomRouter.obtain().setLiveRoomListEntity(
                            LiveRoomEntityFactory2.create(0L, roomId.toLong()) as ILiveRoomListEntity
                        ).enter(context)
                    }
                }
            }
            3 -> {
                // Type 3 opens a topic detail with gotoLink as the topic and 8 as the source.
                DorvatiaRouter.startDynamicTopicDetail(context, gotoLink, 8)
            }
            else -> {
                // Unknown types show an unsupported-version toast and are the only case in the
                // switch that returns false.
                FxToast.show(context, "当前版本尚不支持", 0)
                return false
            }
        }
        // True means the type was recognised, not that a page opened; e.g. type 4 with link "abc"
        // still returns true.
        return true
    }

    /**
     * 盛典入口：登录后请求领奖跳转信息
     */
    private fun handleCeremonyEntry(entity: MoreTabDataEntity.ContentEntity): Boolean {
        // Applies only to the "Grand_Ceremony" key and only while both ceremony switches are on;
        // any other entity returns false and goes on to the normal jump.
        if ("Grand_Ceremony" == entity.key
            && FAConstant.isCeremonyEnabled()
            && FAConstant.isCeremonySidebarEnabled()
        ) {
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(context)
                // Returns true so the caller stops, even though only the login page was opened.
                return true
            }
            // Passes the Activity class when the helper's context is an Activity, otherwise null.
            val cls = context.let { if (it is Activity) it.javaClass else null }
            // The request is asynchronous; CeremonyPrizeCallback decides the jump later and falls
            // back to jumpTo on failure.
            CeremonyPrizeApi.requestJumpUrl(CeremonyPrizeCallback(entity), cls)
            return true
        }
        return false
    }

    /**
     * 处理侧边栏操作
     */
    private fun handleSidebarAction(context: Context, key: String?, gotoLink: String?, extParamsType: Int) {
        // 登录检查
        val needLogin = !GlobalUser.isLogin()
        // Keys in this list work without login; every other key needs a logged-in user, and
        // otherwise opens the login page.
        val skipLoginCheck = key in listOf(
                "channelRecommend",
                "matchsquare_activity",
                "record",
                "cleanScreen",
                "giftEffect",
                "share",
                "topic",
                "cleanChatSwitch",
                "fx_virtual_goods_User_Collection",
                "MickLinkKEY",
                "VodSongList",
                "roomset"
        )

        if (!needLogin || skipLoginCheck) {

            // Keys not listed below, along with "dailyTask" and "digGame", do nothing and report
            // nothing.
            when (key) {
                "match_room_sidebar" -> {
                    // Sends action 26 with a MoreTabShowEvent built with false.
                    notifyListener(26, MoreTabShowEvent(false), 0, 0)
                }
                "channelRecommend" -> {
                    // Opens the official channel page and then records the sidebar channel click.
                    OfficialChannelHelper.open(context, 0, 1)
                    StatisticsEvents.onEvent(context, FAStatisticsKey.fx_channel_collect_sidebar_click.getKey())
                }
                "dailyTask" -> {
                    // 不做处理
                }
                "member" -> {
                    DorvatiaRouter.openMallPage(context)
                }
                "matchsquare_activity" -> {

                    // Requests the square config first when the factory says it is needed, then
                    // opens the match square with "0".
                    val runnable = Runnable {
                        if (FactoryProvider.isSquareConfigNeeded()) {
                            MPSquareConfigManager.getInstance().requestSquareConfig()
                        }
                        DorvatiaRouter.openMatchSquare(context, "0")
                    }

                    // In portrait the square opens at once; otherwise action 12000 is sent first
                    // and the opening is posted to the main handler so it follows that action.
                    if (DisplayUtils.isPortrait(context)) {
                        runnable.run()
                    } else {
                        notifyListener(12000, false, 0, 0)
                        mainHandler.post(runnable)
                    }
                }
                "record" -> {
                    // 主播端不处理
                    if (isAnchorLive) return

                    // Recording is refused while an offline MV plays or the room is in time
                    // machine mode; each case shows its own toast and returns.
                    if (LiveRoomInOneStaticCache.isPlayingOfflineMv()) {
                        FxToast.showMessage(context, "当前播放离线MV中，不能录制视频")
                        return
                    }
                    if (LiveRoomInOneStaticCache.isInTimeMachine()) {
                        FxToast.showMessage(context, "当前处于时光机中，不能录制视频")
                        return
                    }
                    // A negative remote status blocks recording: -2 and -4 have their own messages
                    // and every other negative value shows the hardware-encoding message; zero or
                    // positive continues.
                    val resultCode = RemoteConfigStore.getRecordSupportStatus()
                    if (resultCode < 0) {
                        val message: String = when (resultCode) {
                            -2 -> "Android系统版本过低，无法正常录制视频"
                            -4 -> "正在录制MV，不能同时录制视频"
                            else -> "你的设备不支持硬编码，无法正常录制视频，请更换设备重试"
                        }
                        FxToast.showMessage(context, message)
                        return
                    }

                    // Recording itself is started by the listener on action 3902.
                    notifyListener(3902, null, 0, 0)
                }
                "report" -> {
                    if (isAnchorLive) {
                        // 主播端，不用点击
                        return
                    }
                    // Reporting goes through a TimedTypeEvent stamped with the current time in
                    // seconds when both checks pass; otherwise the report page opens for the
                    // room's star user with the current stars info.
                    if (FactoryProvider.isEventReportEnabled() && LiveRoomInOneStaticCache.shouldReportViaEvent()) {
                        EventBus2.getDefault().post(TimedTypeEvent(1, System.currentTimeMillis() / 1000))
                    } else {
                        DorvatiaRouter.openReportPage(context, LiveRoomStateHelper.getRoomStarUserId(), 1, RoomStarsInfo.getCurrentRoomStarsInfo())
                    }
                }
                "cleanScreen" -> listener.onCleanScreen()
                "recharge" -> listener.onRecharge()
                "DragonSlayer" -> {
                    // 屠龙事件
                    EventBus2.getDefault().post(LiveRoomMarkerEvent())
                }
                "giftEffect" -> {
                    // Toggles first and then reads the new state, so the listener and the toast
                    // both get the value after the switch; e.g. on becomes off, action 12023
                    // carries false and the blocked-effects toast shows.
                    LiveRoomFlags.toggleGiftEffect()
                    notifyListener(12023, LiveRoomFlags.isGiftEffectOn(), 0, 0)
                    FxToast.showMessage(context, if (LiveRoomFlags.isGiftEffectOn()) "礼物效果已开启" else "礼物效果已屏蔽")
                }
                "car" -> DorvatiaRouter.openMallPage(context)
                "IDEA" -> DorvatiaRouter.openIdeaPage(context)
                "card" -> DorvatiaRouter.openMallPage(context)
                "mine" -> ApplicationController.openMinePage(context)
                "share" -> {
                    notifyListener(300, null, 0, 0)
                }
                "topic" -> {
                    DorvatiaRouter.startDynamicTopicDetail(context, gotoLink, 8)
                }
                "liveRoomMic" -> {
                    // 连麦
                    if (isAnchorLive) return
                    // A viewer who is already mic-linked gets action 1200; otherwise action 301 is
                    // sent; anchors get neither.
                    if (LiveRoomInOneStaticCache.isMicLinked()) {
                        notifyListener(1200, false, 0, 0)
                    } else {
                        notifyListener(301, false, 0, 0)
                    }
                }
                "cleanChatSwitch" -> {
                    // 屏蔽聊天
                    if (isAnchorLive) {
                        return
                    }
                    // Toggles chat visibility from the cached hidden flag, then sends action 12027
                    // in both cases.
                    if (LiveRoomInOneStaticCache.isChatHidden()) {
                        ChatCleanHelper.showChat(context)
                    } else {
                        ChatCleanHelper.hideChat(context, "", "1")
                    }
                    notifyListener(12027, null, 0, 0)
                }
                "taskCenter" -> {
                    // With the new task center, a landscape viewer first gets action 456 and then
                    // the task center opens directly.
                    if (FAConstant.isNewTaskCenterEnabled()) {
                        if (!isAnchorLive && LiveRoomInOneStaticCache.isLandscape()) {
                            notifyListener(456, false, 0, 0)
                        }
                        FATaskCenterJumpHelper.open()
                    } else {
                        // The legacy task center is started with source 2 and request code 10390,
                        // and only when the context is an Activity; any other context opens
                        // nothing.
                        val options = Bundle().apply {
                            putInt("KEY_ENTER_TASK_CENTER_SOURCE", 2)
                        }
                        val intent = Intent(context, TaskCenterActivity::class.java).apply {
                            putExtras(options)
                        }
                        if (context is Activity) {
                            context.startActivityForResult(intent, 10390)
                        }
                    }
                }
                "fx_virtual_goods_User_Collection" -> DorvatiaRouter.openUserCollection(context)
                "MickLinkKEY" -> {
                    // Records the lead-to-app show event with "2" before posting the lead event.
                    ConnectMicEventReporter.onEvent("fx_call_vs_viewer_lead_to_fxapp_show", "2")
                    EventBus2.getDefault().post(ConnectMicLeadEvent())
                }
                "VodSongList" -> notifyListener(9211, null, 0, 0)
                "kugouVip" -> {
                    // Records the click and then sends action 8006 for the listener to handle.
                    StatisticsEvents.onEvent(context, "fx3_liveroom_game_fxplay_kugou_vip_task_click")
                    notifyListener(8006, null, 0, 0)
                }
                "roomset" -> notifyListener(664, null, 0, 0)
                "arliveLevel" -> {
                    // Sends action 400002 and records the level-entry click with "2".
                    notifyListener(400002, null, 0, 0)
                    KucyStatisticsHelper.onEvent(context, "fx_virtualroom_levelntry_click", "2", "")
                }
                "arliveTitle" -> {
                    // Opens the title page by router id 948086588 and records the title-entry
                    // click.
                    FARouterManager.getInstance().startActivity(context, 948086588)
                    KucyStatisticsHelper.onEvent(context, "fx_virtualroom_titleentry_click", "2", "")
                }
                "audiencebuying" -> notifyListener(9004, false, 0, 0)
                "digGame" -> {
                    // 不做处理
                }
            }
        } else {
            // Reached for a key outside the skip list while logged out.
            DorvatiaRouter.startLogin(context)
        }
    }

    /**
     * Single path from this helper to the owner; every room-side effect is expressed as a what
     * code plus optional data and two ints.
     */
    private fun notifyListener(what: Int, data: Any?, arg1: Int, arg2: Int) {
        listener.onAction(what, data, arg1, arg2)
    }

    /**
     * 处理游戏操作
     */
    private fun handleGameAction(context: Context, key: String?, gotoLink: String?, extParamsType: Int, extParams: String?) {
        // A null or empty link ends the action before any reporting or checks.
        if (gotoLink.isNullOrEmpty()) return

        var finalUrl = gotoLink

        // extParamsType == 1 时，替换占位符后将参数追加到链接
        if (extParamsType == 1 && !extParams.isNullOrEmpty()) {
            // If any placeholder replacement throws, the catch leaves appendParams as the raw
            // extParams, which is still appended.
            var appendParams: String = extParams
            try {
                val regex1 = Regex("#starKugouId#")
                val regex2 = Regex("#starUserId#")
                val regex3 = Regex("#starName#")

                // Each placeholder is replaced only at its first occurrence; e.g.
                // "&a=#starUserId#&b=#starUserId#" becomes "&a=123&b=#starUserId#".
                var tempUrl = regex1.replaceFirst(extParams, LiveRoomStateHelper.getRoomId().toString())
                tempUrl = regex2.replaceFirst(tempUrl, LiveRoomStateHelper.getRoomStarUserId().toString())
                tempUrl = regex3.replaceFirst(tempUrl, LiveRoomStateHelper.getRoomNickName())
                appendParams = tempUrl
                AppLog.debug("RoomJump", "getWebUrl $tempUrl")
            } catch (e: Exception) {
                Log.e("RoomJump", "getWebUrl: ", e)
            }
            finalUrl = finalUrl + appendParams
        }

        // 特殊处理
        if ("dunk" == key && (LiveRoomInOneStaticCache.isDunkBlockedByMode() || LiveRoomInOneStaticCache.isDunkBlockedByRoom())) {
            FxToast.show(context, "本房间不支持该游戏", 0)
            return
        }

        // These two keys are only reported here; both still go through the checks and opening
        // below.
        if ("fightDragon" == key) {
            StatisticsEvents.onEvent(context, "fx3_liveroom_game_fxplay_fight_dragon_click")
        }

        if ("RechargeGashapon" == key) {
            StatisticsEvents.onLiveRoomEvent(context, "fx_eggmachine_morepanel_click")
        }

        // 版本检查
        if (isGameVersionBlocked(context, key)) {
            return
        }

        // The URL itself can carry a minimum system version; a failed check shows a toast and
        // nothing opens.
        if (!WebDialogParams.isSupportSysVersionUrl(finalUrl)) {
            FxToast.show(context, "手机系统版本过低，请更换设备进行游戏", 1)
            return
        }

        // Dialog-style URLs are posted as GetCommonWebUrlEvent with display forced to 1 and the
        // key's code; all others go to openByKey.
        if (WebDialogParams.isCommonWebDialogUrl(finalUrl)) {
            val params = WebDialogParams.parseParamsByUrl(finalUrl, false).apply {
                display = 1
            }
            EventBus2.getDefault().post(GetCommonWebUrlEvent(finalUrl, params, getKeyCode(key)))
        } else {
            openByKey(context, key, finalUrl)
        }
    }

    /**
     * 游戏版本检查
     */
    fun isGameVersionBlocked(context: Context, key: String?): Boolean {
        // Only keys shaped "gameSupportMinVersion:<n>" are checked; e.g.
        // "gameSupportMinVersion:24" on SDK 23 blocks, on SDK 24 passes.
        if (!key.isNullOrEmpty() && key.startsWith("gameSupportMinVersion:")) {
            val params = key.split(":")
            // A key with more or fewer than one colon, or a non-numeric number part, is treated as
            // not blocked.
            if (params.size == 2) {
                try {
                    val minVersion = params[1].toLong()
                    if (android.os.Build.VERSION.SDK_INT < minVersion) {
                        FxToast.show(context, "手机系统版本过低，请更换设备进行游戏", 0)
                        return true
                    }
                } catch (_: Exception) {
                }
            }
        }
        // Any other key, including null or empty, is never blocked.
        return false
    }

    /**
     * 根据key打开对应页面
     */
    fun openByKey(context: Context, key: String?, url: String?) {
        // customerService and starVipClub open the raw URL as an in-app web page and ignore an
        // empty URL; every other key has room params appended and goes through UrlRouter.
        when (key) {
            "customerService" -> {
                if (!TextUtils.isEmpty(url)) {
                    DorvatiaRouter.openWebPage(context, url, "客服中心", true, false, true)
                    val isLogin = GlobalUser.isLogin()
                    // The Sentry upload runs only for logged-in users and only after the
                    // customer-service page is opened.
                    if (isLogin) Sentry.instance().upload()
                }
            }
            "starVipClub" -> {
                if (!TextUtils.isEmpty(url)) {
                    DorvatiaRouter.openWebPage(context, url, "", true, false, true)
                    StatisticsEvents.onEvent(context, "fx_goldlord_room_right_click", "3")
                }
            }
            else -> {
                // 追加默认参数到URL
                val finalUrl = appendRoomParams(url)
                // 普通网页
                UrlRouter.openUrlWithOptions(context, finalUrl, "matchsquare_activity" != key)
            }
        }
    }

    /**
     * 游戏key 映射 code
     */
    fun getKeyCode(key: String?): Int {
        // Returns 923340312 for every key, listed or not.
        return when (key) {
            "date", "key1", "TowerDefense", "digGame", "MysticTreasure" -> 923340312
            else -> 923340312
        }
    }

    /**
     * 为URL追加房间参数
     */
    fun appendRoomParams(url: String?): String {
        // A null URL yields an empty string, which the caller then opens as is.
        if (url == null) return ""

        // Room id is the real room id, while starKugouId uses getRoomId.
        val params = RequestParamsCompat().apply {
            put("roomId", LiveRoomStateHelper.getRealRoomId())
            put("starKugouId", LiveRoomStateHelper.getRoomId())
            put("starNickName", LiveRoomStateHelper.getRoomNickName())
        }
        val paramsStr = params.paramString

        return buildString {
            append(url)
            // Picks the separator: "a" becomes "a?params", "a?b=1" becomes "a?b=1&params", and
            // "a?b=1&" keeps its trailing "&" and becomes "a?b=1&params".
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    append("&")
                }
            } else {
                append("?")
            }
            append(paramsStr)
        }
    }

    // ==================== 推荐主播专用跳转 ====================

    /**
     * 跳转到推荐主播
     */
    fun jumpToRecommendAnchor(context: Context, item: MoreSlideTabAnchorLoginEntity?, position: Int): Boolean {
        // A null item returns false before the click is reported.
        val item = item ?: return false

        // 上报右侧栏推荐主播点击事件
        MoreTabReporter.onEventCustomizeModuleClick("room_sidebar_00000003")

        if (isAnchorLive) return false

        // A landscape tap sends action 12000 only when slide-bar room entry is off, and the flow
        // still goes on.
        if (!FAConstant.isSlideBarEnterRoom() && LiveRoomInOneStaticCache.isLandscape()) {
            notifyListener(12000, false, 0, 0)
        }

        // 检查是否已在当前直播间
        if (LiveRoomInOneStaticCache.getCurrentRoomId().toLong() == item.roomId) {
            FxToast.showMessage(context, "已经在当前直播间")
            return false
        }

        // 派对房连麦检查
        if (LiveRoomInOneStaticCache.isPartyRoom() && PartyRoomHelper2.isOnMic()) {
            val hint = "你正在连麦,是否下麦进入" + item.nickName + "的直播间？"
            DialogUtils2.showDialog(context, "", hint, "确定", "取消", object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    enterAnchorRoom(context, item, position)
                }

                override fun onCancelClick(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            })
        } else {
            enterAnchorRoom(context, item, position)
        }
        // Returns true once entry has started or the dialog is shown, even if the user then
        // cancels.
        return true
    }

    /**
     * Exposes the constructor flag for callers outside this class.
     */
    fun isAnchorLive(): Boolean = isAnchorLive

    /**
     * 进入主播房间
     */
    fun enterAnchorRoom(context: Context, item: MoreSlideTabAnchorLoginEntity, position: Int) {
        // BI上报
        reportAnchorBi(item, position)

        // 构造房间实体并通知跳转
        val roomEntity = MobileLiveRoomListItemEntity()
        // Copies the item into a list entity; source is set only when positive, so zero or
        // negative leaves the entity's own default.
        roomEntity.setKugouId(item.kugouId)
        if (item.source > 0) roomEntity.setSource(item.source)
        roomEntity.setRoomId(item.roomId)
        roomEntity.setNickName(item.nickName)
        roomEntity.setPosterUrl(item.imgPath)
        // 按是否手机直播设置房间类型
        roomEntity.setRoomType(if (item.isLivingMobile) LiveRoomType.MOBILE else LiveRoomType.PC)
        roomEntity.setRoomRightTopType(RightTopTypeConverter.convert(item.roomRightTopType))
        roomEntity.setRecomJson(item.recomJson)

        // The listener performs the room switch on action 602 with the entity and 2 as arg1; click
        // statistics are sent after that.
        notifyListener(602, roomEntity, 2, 0)
        reportRecommendClick(context, item)
    }

    /**
     * BI上报
     */
    fun reportAnchorBi(item: MoreSlideTabAnchorLoginEntity, position: Int) {
        // A negative position skips all BI reporting, including the pending snapshot.
        if (position < 0) return
        val model = toCategoryAnchorInfo(item)
        val extra = BaseRoomBiExtra().apply {
            this.listPageType = "other"
            this.setFeatureItem(false)
            this.setRightIconEntity(null)
            // Caps left tags at 1, matching the 1 passed to getLeftTags below.
            this.leftTagMaxSize = 1
            model?.let {
                this.roomCast = it.roomCast
                this.liveCast = it.liveCast
                this.recomJson = it.recomJson
                this.setSignType(it.signType)
            }
        }
        model?.let {
            BiReporter.reportRoomClick("right_sidebar", it, position, extra)
            // Stores a snapshot of this click on RoomBiReporter for the room entry that follows,
            // under category "right_sidebar" and the clicked position.
            RoomBiReporter.pendingEnterSnapshot = RoomBiReporter.RoomListSnapshot().apply {
                this.categoryId = "right_sidebar"
                this.roomIndex = position
                this.leftTags = BiReporter.getLeftTags(it, 1)
                this.extra = extra
            }
        }
    }

    /**
     * 转换为 CategoryAnchorInfo
     */
    private fun toCategoryAnchorInfo(item: MoreSlideTabAnchorLoginEntity?): CategoryAnchorInfo? {
        // Null input gives null, which makes reportAnchorBi send nothing.
        val item = item ?: return null
        val info = CategoryAnchorInfo().apply {

            // Tags are copied only when present and non-empty, so an empty list leaves the info's
            // default tags.
            if (item.tags != null && !item.tags.isEmpty()) {
                this.tags = item.tags
            }
            // The room id is narrowed from Long to Int here.
            this.roomId = item.roomId.toInt()
            this.kugouId = item.kugouId
            this.liveCast = item.liveCast
            this.roomCast = item.roomCast
            this.recomJson = item.recomJson
        }
        return info
    }

    /**
     * 上报推荐主播点击事件
     */
    fun reportRecommendClick(context: Context, item: MoreSlideTabAnchorLoginEntity?) {
        if (item == null) return
        // Sends two separate events: the first carries only the tag param and uses the app
        // context, the second the source, anchor id and room id with the given context.
        run {
            val params = HashMap<String, String>()
            params["p3"] = buildTagParam(item)
            StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_room_right_sidebar_recommend_click", params)
        }
        run {
            val params = HashMap<String, String>()
            // p1 is left out when source is zero or negative.
            if (item.source > 0) params["p1"] = item.source.toString()
            params["aid"] = item.kugouId.toString()
            params["rid"] = item.roomId.toString()
            StatisticsEvents.onEvent(context, "fx_room_right_sidebar_rec_click", params)
        }
    }

    /**
     * Encodes the first tag as "tagId#tagName###", e.g. id 5 and name "Hot" give "5#Hot###"; with
     * no tags the value is "####".
     */
    private fun buildTagParam(item: MoreSlideTabAnchorLoginEntity?): String {
        val p3 = StringBuilder()
        val hasTag = item != null && item.tags != null && !item.tags.isEmpty()
        if (hasTag) {
            val tagEntity = item!!.tags[0]
            p3.append(tagEntity.tagId)
                .append("#").append(tagEntity.tagName)
                .append("###")
        } else {
            p3.append("####")
        }
        return p3.toString()
    }

    // ==================== 领奖流程 ====================

    private inner class CeremonyPrizeCallback(
        private val contentEntity: MoreTabDataEntity.ContentEntity
    ) : ObjectCallback<CeremonyPrizeJumpEntity>() {

        /**
         * Results and fallbacks use the helper's constructor context, not the context the click
         * came with.
         */
        override fun onSuccess(data: CeremonyPrizeJumpEntity?) = handleCeremonyResult(data)

        override fun onFail(errorCode: Int?, errorMsg: String?) {
            // On failure or network error the entity falls back to the ordinary jump with its own
            // fields.
            jumpTo(context, contentEntity.key, contentEntity.mustLogin, contentEntity.gotoType, contentEntity.gotoLink, contentEntity.extParamsType, contentEntity.extParams)
        }

        override fun onNetworkError() {
            jumpTo(context, contentEntity.key, contentEntity.mustLogin, contentEntity.gotoType, contentEntity.gotoLink, contentEntity.extParamsType, contentEntity.extParams)
        }

        private fun handleCeremonyResult(result: CeremonyPrizeJumpEntity?) {
            // A null success body ends the flow with no jump and no fallback.
            val data = result ?: return
            when (data.type) {
                1 -> {
                    // Type 1 enters a room; an anchor who is live with an Activity context only
                    // gets a toast.
                    if (isAnchorLive && context is Activity) {
                        FxToast.showMessage(context, "主播开播中，不跳转~")
                        return
                    }
                    DialogUtils2.showDialogWithOptions(context, "",
                        "确认要进入 ${data.roomName} 的直播间吗？\n你会离开当前直播间", "确认", "取消", true, true,
                        object : DialogUtils.DialogClickListener {
                            override fun onOKClick(dialog: DialogInterface?) {
                                dialog?.dismiss()
                                // Checked when OK is pressed, not when the dialog opens, so a room
                                // change in between is caught.
                                if (data.roomId == LiveRoomInOneStaticCache.getCurrentRoomId().toLong()
                                    && context is Activity) {
                                    FxToast.showMessage(context, "你已经在该直播间哦")
                                    return
                                }
                                // In landscape action 12000 is sent first, and the room entry is
                                // posted to the main handler so it runs after that action.
                                if (LiveRoomInOneStaticCache.isLandscape()) {
                                    notifyListener(12000, false, 0, 0)
                                }
                                mainHandler.post {
                                    // Enters the prize room as a PC room with source OTHER and
                                    // empty extra info.
                                    FALiveRoomRouter.obtain().setLiveRoomListEntity(
                                        LiveRoomEntityFactory2.createWithInfo(0L, data.roomId, "", "") as ILiveRoomListEntity
                                    ).setFAKeySource(Source.OTHER).setLiveRoomType(LiveRoomType.PC).enter(context)
                                }
                            }

                            override fun onCancelClick(dialog: DialogInterface?) {
                                dialog?.dismiss()
                            }
                        })
                }

                2 -> {
                    // Type 2 opens a web URL; landscape sends action 12000 before the posted
                    // opening.
                    if (LiveRoomInOneStaticCache.isLandscape()) {
                        notifyListener(12000, false, 0, 0)
                    }
                    mainHandler.post {
                        // A null jumpUrl opens nothing.
                        data.jumpUrl?.let { jumpUrl ->
                            val url = WebDialogParams.addParams(
                                WebDialogParams.addParams(
                                    WebDialogParams.addParams(jumpUrl, "starKugouId", LiveRoomStateHelper.getRoomId().toString()),
                                    "roomId", LiveRoomStateHelper.getRealRoomId().toString()),
                                "starName", LiveRoomStateHelper.getRoomNickName().toString())

                            // The URL now has starKugouId, then roomId, then starName added;
                            // dialog-style URLs post GetCommonWebUrlEvent without a key code, and
                            // others open as a normal URL.
                            if (WebDialogParams.isCommonWebDialogUrl(url)) {
                                val params = WebDialogParams.parseParamsByUrl(url, false).apply {
                                    display = 1
                                }
                                EventBus2.getDefault().post(GetCommonWebUrlEvent(url, params))
                            } else {
                                DorvatiaRouter.openUrl(context, url)
                            }
                        }
                    }
                }

                else -> {
                    // Any other result type falls back to the entity's ordinary jump.
                    jumpTo(context, contentEntity.key, contentEntity.mustLogin, contentEntity.gotoType, contentEntity.gotoLink, contentEntity.extParamsType, contentEntity.extParams)
                }
            }
        }
    }

    // ==================== 监听器 ====================

    /**
     * 动作监听器
     */
    interface RoomActionListener {
        /**
         * Receives every action code this helper sends, with the optional data and the two int
         * arguments.
         */
        fun onAction(what: Int, data: Any?, arg1: Int, arg2: Int)
        /**
         * Called for the "cleanScreen" sidebar key.
         */
        fun onCleanScreen()
        /**
         * Called for the "recharge" sidebar key, which needs login.
         */
        fun onRecharge()
    }
}
