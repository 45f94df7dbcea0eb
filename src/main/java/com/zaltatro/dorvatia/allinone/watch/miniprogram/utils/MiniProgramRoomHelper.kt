/*
 * Builds launch parameters for mini-program and game entries and sends the user into live rooms
 * through FALiveRoomRouter. Each entry method checks its inputs, then serializes an action with
 * buildMiniAppActionJson, buildGameActionJson, toGameLinkJson or an MPEnterRoomActionEntity. It
 * picks a refer code through resolveReferCode or a fixed value and a Source through toFASource or
 * toEntrySource, attaches all of these to the router builder and calls enter. openMiniAppInRoom
 * either opens the app in the current room or asks for confirmation and then routes to the target
 * room; both paths go through reportAndEnter. Room state is read from LiveRoomStateHelper and
 * LiveRoomInOneStaticCache, and the two list-entry methods write the game code into that cache
 * before routing.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLDataTransporter
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.MPDialogListenerStub
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback
import com.zaltatro.dorvatia.allinone.base.famp.ui.MPDialogActivity
import com.zaltatro.dorvatia.allinone.base.famp.ui.dialog.MPDialogListener
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.invite.InviteTaskReporter
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramPreloader
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MPAssetLoader
import com.zaltatro.dorvatia.allinone.watch.miniprogram.constant.MPInviteShareParam
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPEnterRoomActionEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPEnterRoomActionParams
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameLinkData
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareRoomItem
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite.InviteRoomProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.room.SquareGameRoomListProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayRecomRoomLauncher
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.zaltatro.dorvatia.router.FARouterManager

import org.json.JSONObject

/**
 * 小程序/游戏进房相关工具
 */
object MiniProgramRoomHelper {
    /**
     * Refer code that resolveReferCode returns for search-style entries, replacing whatever
     * referId the room carries.
     */
    const val NO_INPOINT: Int = 901

    @JvmStatic
    @JvmOverloads
    fun buildMiniAppActionJson(
        gameCode: String,
        gameId: String?,
        miniAppMode: Int = 0,
        scene: MPSceneType = MPSceneType.UNDEFINE
    ): String {
        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameCode) && gameCode.startsWith("MINI_")) {
            val entity = MPEnterRoomActionEntity()
            entity.action = "openMiniApp"
            entity.sceneType = scene
            entity.params = MPEnterRoomActionParams()
            entity.params.miniAppId = gameId
            entity.params.miniAppMode = miniAppMode
            return JsonUtils.toJson(entity)
        }

        return ""
    }

    /**
     * Handles "CONSUME_" game codes and returns "" for a null data or any other prefix. It writes
     * gameId into the passed object, so the caller's instance is changed in place. Because the two
     * prefixes exclude each other, at most one of this method and buildMiniAppActionJson returns
     * non-empty JSON for a given gameCode.
     */
    @JvmStatic
    fun buildGameActionJson(
        gameCode: String,
        gameId: String,
        data: MPSquareGameLinkData?
    ): String {
        if (!TextUtils.isEmpty(gameCode) && data != null && gameCode.startsWith("CONSUME_")) {
            data.gameId = gameId
            return JsonUtils.toJson(data)
        }

        return ""
    }

    /**
     * Serializes the link data without any prefix check; openGameLink uses it to build the game
     * action param.
     */
    @JvmStatic
    fun toGameLinkJson(data: MPSquareGameLinkData?): String {
        if (data != null) {
            return JsonUtils.toJson(data)
        }

        return ""
    }

    /**
     * 玩一玩列表页进入房间
     */
    @JvmStatic
    fun enterSquareGameRoom(
        context: Context?,
        room: MPSquareGameRoom?,
        squareEntry: List<MPSquareRoomItem>?,
        from: String,
        scene: MPSceneType
    ) {
        // A null context or room ends the call before the user is marked or anything is routed.
        if (context == null || room == null) {
            return
        }

        MiniProgramUtils.markMiniProgramUser()

        // Preloading happens only when the AOT flag is on, so the flag passed as the third
        // argument is always true here.
        if (FAConstant.isMiniProgramProcessAot()) {
            MiniProgramPreloader.preload(
                context,
                FAConstant.getMiniProgramWebviewCore(),
                FAConstant.isMiniProgramProcessAot()
            )
        }

        // miniAppMode comes from the optional extParams JSON. For example, '{"miniAppMode":1}'
        // gives 1, while an empty string, a missing key or unparsable text such as "abc" (the
        // exception is caught) leaves 0.
        var miniAppMode = 0
        if (!TextUtils.isEmpty(room.extParams)) {
            try {
                miniAppMode = JSONObject(room.extParams).optInt("miniAppMode", 0)
            } catch (ignore: Exception) {
                miniAppMode = 0
            }
        }

        // Both action JSONs are computed from the same room, and at most one can be non-empty
        // because of their exclusive prefixes.
        val gameActionJson = buildMiniAppActionJson(
            room.gameCode, room.gameId, miniAppMode, scene
        )
        val consumeActionJson =
            buildGameActionJson(room.gameCode, room.gameId, room.openGameInfo)

        // The entered room and the current position are both room.roomId, the swipe list is built
        // from squareEntry, and the request protocol is keyed by gameCode for loading further
        // rooms.
        val entity = MobileLiveRoomListEntity()
        entity.setEnterRoomId(room.roomId.toInt())
        entity.setLiveRoomLists(LiveRoomEntityFactory2.toLiveRoomList(squareEntry))
        entity.setCurrentPositionRoom(room.roomId.toInt())
        entity.setRequestProtocol(
            SquareGameRoomListProtocol(
                room.gameCode
            )
        )
        // The game code is stored in the static cache before enter is called.
        LiveRoomInOneStaticCache.setGameCode(room.gameCode)

        // 看首页入口使用固定refer
        val kanSquareGame = !TextUtils.isEmpty(from) && "4" == from
        // from "4" forces refer 2423 whatever referId or scene is. For example, from "4" with
        // referId 100 gives 2423, while from "1" with referId 0 and a non-SEARCH scene falls
        // through to resolveReferCode and gives 2380.
        val referCode =
            if (kanSquareGame) 2423 else resolveReferCode(room.referId, from, scene)
        // The same code is set as both FA refer and refer. toFASource returns null for an unknown
        // from, and that null is passed on as is.
        var routerBuilder: FALiveRoomRouter = FALiveRoomRouter.obtain()
            .setLiveRoomListEntity(entity)
            .setFARefer(referCode)
            .setRefer(referCode)
            .setFAKeySource(toFASource(from))
            .setStarSignType(entity.getSignType())
        if (!TextUtils.isEmpty(gameActionJson)) {
            routerBuilder.setParam(
                "KEY_MINI_PROGRAM_ACTION_FROM_H5",
                gameActionJson
            )
        }
        if (!TextUtils.isEmpty(consumeActionJson)) {
            routerBuilder.setParam(
                "KEY_GAME_ACTION_FROM_H5",
                consumeActionJson
            )
        }
        // Only for from "0" while the user is already in a room (real room id non-zero) is the
        // previous room attached. Title and cover normally come from the current room's nickname
        // and user logo, but an official-channel room uses the channel name and picture instead.
        if ("0" == from && LiveRoomStateHelper.getRealRoomId() != 0) {
            var roomTitle = LiveRoomStateHelper.getRoomNickName()
            var cover = LiveRoomStateHelper.getUserLogoUrl()
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                roomTitle = OfficialChannelHelper.getRoomInfo().getChannelName()
                cover = OfficialChannelHelper.getRoomInfo().getChannelPicture()
            }
            routerBuilder
                .setLastRoomId(LiveRoomStateHelper.getRealRoomId().toLong())
                .setLastRoomKugouId(LiveRoomStateHelper.getRealRoomId().toLong())
                .setLastRoomType(LiveRoomStateHelper.getLiveRoomType())
                .setLastRoomNickName(roomTitle)
                .setLastRoomAvatar(cover)
        }
        // Routing happens only after every optional param has been added to the builder.
        routerBuilder.enter(context)
    }

    /**
     * 开黑一起Tab进入房间
     */
    @JvmStatic
    fun enterPlayRecomRoom(
        context: Context?,
        room: MPSquareGameRoom?,
        squareEntry: List<MPSquareRoomItem>?,
        from: String,
        list: List<PlayRecomRoomEntity>?,
        scene: MPSceneType = MPSceneType.PLAY_TOGETHER
    ) {
        // Follows the same steps as enterSquareGameRoom, with these differences: the room list
        // comes from list through PlayRecomRoomLauncher, scene defaults to PLAY_TOGETHER,
        // load-more is enabled, and from "4" gets no fixed refer.
        if (context == null || room == null) {
            return
        }

        MiniProgramUtils.markMiniProgramUser()

        if (FAConstant.isMiniProgramProcessAot()) {
            MiniProgramPreloader.preload(
                context,
                FAConstant.getMiniProgramWebviewCore(),
                FAConstant.isMiniProgramProcessAot()
            )
        }

        var miniAppMode = 0
        if (!TextUtils.isEmpty(room.extParams)) {
            try {
                miniAppMode = JSONObject(room.extParams).optInt("miniAppMode", 0)
            } catch (ignore: Exception) {
                miniAppMode = 0
            }
        }

        val gameActionJson = buildMiniAppActionJson(
            room.gameCode, room.gameId, miniAppMode, scene
        )
        val consumeActionJson =
            buildGameActionJson(room.gameCode, room.gameId, room.openGameInfo)

        val entity = MobileLiveRoomListEntity()
        entity.setEnterRoomId(room.roomId.toInt())
        // The swipe list is built from the PlayRecomRoomEntity list rather than from square items.
        entity.setLiveRoomLists(PlayRecomRoomLauncher.toRoomItems(list))
        entity.setCurrentPositionRoom(room.roomId.toInt())
        //设置可加载更多
        entity.setCanLoadMore(true)
        entity.setRequestProtocol(
            SquareGameRoomListProtocol(
                room.gameCode
            )
        )
        LiveRoomInOneStaticCache.setGameCode(room.gameCode)

        // For example, from "6" yields NO_INPOINT (901), while from "1" with referId 0 yields
        // 2380.
        val referCode = resolveReferCode(room.referId, from, scene)
        var routerBuilder: FALiveRoomRouter = FALiveRoomRouter.obtain()
            .setLiveRoomListEntity(entity)
            .setFARefer(referCode)
            .setRefer(referCode)
            .setFAKeySource(toFASource(from))
            .setStarSignType(entity.getSignType())
        if (!TextUtils.isEmpty(gameActionJson)) {
            routerBuilder.setParam(
                "KEY_MINI_PROGRAM_ACTION_FROM_H5",
                gameActionJson
            )
        }
        if (!TextUtils.isEmpty(consumeActionJson)) {
            routerBuilder.setParam(
                "KEY_GAME_ACTION_FROM_H5",
                consumeActionJson
            )
        }
        // Last-room info is attached under the same rule as in enterSquareGameRoom.
        if ("0" == from && LiveRoomStateHelper.getRealRoomId() != 0) {
            var roomTitle = LiveRoomStateHelper.getRoomNickName()
            var cover = LiveRoomStateHelper.getUserLogoUrl()
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                roomTitle = OfficialChannelHelper.getRoomInfo().getChannelName()
                cover = OfficialChannelHelper.getRoomInfo().getChannelPicture()
            }
            routerBuilder
                .setLastRoomId(LiveRoomStateHelper.getRealRoomId().toLong())
                .setLastRoomKugouId(LiveRoomStateHelper.getRealRoomId().toLong())
                .setLastRoomType(LiveRoomStateHelper.getLiveRoomType())
                .setLastRoomNickName(roomTitle)
                .setLastRoomAvatar(cover)
        }
        routerBuilder.enter(context)
    }

    /**
     * Maps the from codes "0" through "8" to entry Sources. Any other value, including an empty
     * string, returns null.
     */
    @JvmStatic
    fun toFASource(from: String): Source? {
        var source: Source? = null
        when (from) {
            "0" -> {
                source = Source.PLAY_SQUARE_SLIDE
            }

            "1" -> {
                source = Source.PLAY_SQUARE_HOME_TAB
            }

            "2" -> {
                source = Source.PLAY_SQUARE_HOME_TOP
            }

            "3" -> {
                source = Source.PLAY_SQUARE_SEARCH
            }

            "4" -> {
                source = Source.PLAY_SQUARE_KAN_HOME
            }

            "5" -> {
                source = Source.FA_SEARCH_GAME_ZONE_MSG_ENTER
            }

            "6" -> {
                source= Source.FA_GAME_ZONE_FAST_START_ENTER
            }

            "7" -> {
                source= Source.FA_GAME_ZONE_PLAYING_ROOM_ENTER
            }

            "8" -> {
                source= Source.FA_GAME_ZONE_REC_ROOM_ENTER
            }
        }
        return source
    }

    /**
     * Returns true for the SEARCH scene or for from "5" to "8". from "3" counts here only when the
     * scene is SEARCH.
     */
    private fun isSearchEntry(from: String?, scene: MPSceneType?): Boolean {
        if (scene == MPSceneType.SEARCH) {
            return true
        }
        return when (from) {
            "5",
            "6",
            "7",
            "8"
                -> true
            else -> false
        }
    }

    /**
     * Search-style entries always get NO_INPOINT; otherwise a non-positive referId falls back to
     * 2380. For example, referId 77 with from "2" gives 77, the same referId with from "7" gives
     * 901, and referId -1 with from "2" and scene UNDEFINE gives 2380.
     */
    @JvmStatic
    fun resolveReferCode(
        referId: Int,
        from: String,
        scene: MPSceneType?
    ): Int {
        if (isSearchEntry(from, scene)) {
            return NO_INPOINT
        }
        return if (referId <= 0) 2380 else referId
    }

    /**
     * 打开小程序
     */
    @JvmStatic
    fun openMiniAppInRoom(
        context: Context,
        appId: String?, miniAppMode: Int,
        roomId: Int,
        callbackInfo: String?,
        inviteRoomId: Long,
        matchId: String?,
        sceneType: Int?,
        callback: (() -> Unit)?
    ) {
        // A null or empty appId returns without invoking the callback or showing anything.
        if (appId.isNullOrEmpty()) {
            return
        }
        // The entity is built up front but only serialized on the dialog path, where it travels
        // into the target room. A null sceneType maps through fromScene(0).
        val actionEntity = MPEnterRoomActionEntity()
        actionEntity.action = "openMiniApp"
        actionEntity.sceneType = MPSceneType.fromScene(sceneType ?: 0)
        actionEntity.params = MPEnterRoomActionParams()
        actionEntity.params.miniAppId = appId
        actionEntity.params.miniAppMode = miniAppMode
        actionEntity.params.callbackInfo = callbackInfo//callbackInfo用于上报统计
        actionEntity.params.matchId = matchId
        val currentRoomId = LiveRoomStateHelper.getRealRoomId()
        // The app opens in place when the user is in a room and both mode rules hold. Mode 1
        // requires the current room to be neither in video-room mode nor a video room, and mode 0
        // requires roomId to equal the current room. Other modes only need a room. For example, in
        // room 500 with mode 0, roomId 500 opens here and roomId 600 shows the dialog.
        if (currentRoomId != 0 && //当前在房间中
            (miniAppMode != 1 || //语音房模式
                    !LiveRoomInOneStaticCache.isVideoRoomMode() &&
                    !LiveRoomInOneStaticCache.isVideoRoom()) &&
            (miniAppMode != 0 || //直播房需在当前房间
                    roomId == currentRoomId)
        ) {
            // reportAndEnter runs before the invite task report and the close event.
            reportAndEnter(context, inviteRoomId, miniAppMode, appId, callback)
            // 邀请任务上报
            if (!callbackInfo.isNullOrEmpty()) {
                // Type is 2 when a matchId is present and 1 otherwise; the same value goes into
                // TaskInfo and into report.
                val type = if (matchId != null) 2 else 1
                val taskInfo = InviteTaskReporter.TaskInfo(
                    appId,
                    miniAppMode,
                    "",
                    callbackInfo,
                    "",
                    type,
                    matchId
                )
                // The room id is read again at report time rather than reusing currentRoomId.
                InviteTaskReporter.getInstance().report(
                    LiveRoomStateHelper.getRealRoomId(),
                    appId,
                    taskInfo,
                    type
                )
            }

            // The close event is posted on every in-place open, whether or not callbackInfo was
            // given, with the scene mapped from sceneType the same way as the entity.
            var inviteCloseEvent = InviteCloseEvent(appId, miniAppMode, MPSceneType.fromScene(sceneType ?: 0))
            inviteCloseEvent.matchId = matchId
            EventBus2.getDefault()
                .post(inviteCloseEvent)
        } else {
            // On OK, reportAndEnter runs first and then the user is routed into roomId carrying
            // the action JSON; this path sends no invite task report or close event. Cancel only
            // dismisses, so the callback never runs.
            DialogUtils2.showDialog(
                context, "",
                "\u9700\u8981\u8df3\u8f6c\u623f\u95f4\u624d\u80fd\u52a0\u5165\uff0c\u662f\u5426\u52a0\u5165",
                "\u662f", "\u5426",
                false, false,
                object :
                    DialogUtils.DialogCallback {
                    override fun onOKClick(dialog: DialogInterface) {
                        dialog.dismiss()
                        reportAndEnter(context, inviteRoomId, miniAppMode, appId, callback)
                        // The room list entity holds only the target roomId, and the action is
                        // serialized with JsonUtils2 here rather than JsonUtils.
                        FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(
                                LiveRoomEntityFactory2.createRoomListEntity(
                                    0,
                                    roomId.toLong(),
                                    "",
                                    ""
                                )
                            )
                            .setParam(
                                "KEY_MINI_PROGRAM_ACTION_FROM_H5",
                                JsonUtils2.toJson(actionEntity)
                            )
                            .enter(context)
                    }

                    override fun onCancelClick(dialog: DialogInterface) {
                        dialog.dismiss()
                    }
                })
        }
    }

    /**
     * The order is fixed: record the running app, invoke the callback, then request the invite
     * room.
     */
    private fun reportAndEnter(
        context: Context, inviteRoomId: Long, miniAppMode: Int,
        appId: String?, callback: (() -> Unit)?
    ) {
        MiniProgramUtils.setRunningApp(miniAppMode, appId)
        callback?.invoke()
        enterInviteRoom(context, inviteRoomId)
    }

    /**
     * An inviteRoomId of 0 means there is nothing to request. A context that is not an Activity
     * gives the protocol a null activity through the safe cast.
     */
    private fun enterInviteRoom(context: Context, inviteRoomId: Long) {
        if (inviteRoomId == 0L) {
            return
        }
        val invitePlayer = InviteRoomProtocol()
        invitePlayer.setActivity(context as? Activity)
        invitePlayer.request(inviteRoomId, null)
    }

    @JvmStatic
    fun openGameLink(context: Context?, roomId: Int, link: String?) {
        // A null context, a negative roomId or a null or empty link is rejected; roomId 0 is
        // accepted.
        if (context == null || roomId < 0 || link.isNullOrEmpty()) {
            return
        }

        val data = MPSquareGameLinkData()
        data.type = 2
        data.link = link

        MiniProgramUtils.markMiniProgramUser()

        val gameActionJson = toGameLinkJson(data)

        // This entry always uses refer 2380 and sets no Source. The room id goes into both the
        // list entity and setRoomId as a string.
        var routerBuilder: FALiveRoomRouter = FALiveRoomRouter.obtain()
            .setLiveRoomListEntity(
                LiveRoomEntityFactory2.createRoomListEntity(
                    0,
                    roomId.toLong(),
                    "",
                    ""
                )
            )
            .setRoomId(roomId.toString())
            .setFARefer(2380)
            .setRefer(2380)
        if (gameActionJson.isNotEmpty()) {
            routerBuilder.setParam(
                "KEY_GAME_ACTION_FROM_H5",
                gameActionJson
            )
        }
        routerBuilder.enter(context)
    }

    /**
     * 显示邀请分享页
     */
    @JvmStatic
    fun showInviteShare(context: Context?, appId: String?, rewardId: String?, roomId: Int) {
        // appId and rewardId must be non-null; roomId becomes the inviteRoomId of the share page.
        if (context == null || appId == null || rewardId == null) {
            return
        }
        // The block may run at once from a running app's info or later from the loader callback;
        // if loading fails, no page opens.
        withMPInfo(appId) { mpInfo ->
            val initParam = MPInviteShareParam(appId, inviteUserType = 8)
            initParam.rewardId = rewardId
            initParam.from = 1
            // Description and title both use the mini-program's name, with the description
            // prefixed by a fixed string.
            initParam.shareDesc = "\u9080\u8bf7\u6765\u73a9" + mpInfo.getMPName()
            initParam.shareTitle = mpInfo.getMPName()
            initParam.inviteRoomId = roomId
            val bundle = Bundle()
            bundle.putParcelable("KEY_INIT_PARAM", initParam)
            bundle.putBoolean("KEY_FINISH_WHEN_DESTROY", true)
            // The page is started with the application context rather than the passed context,
            // under a fixed numeric route id, with the init param under "KEY_INIT_PARAM".
            FARouterManager.getInstance().startActivity(
                DorvatiaRouter.getApplication(),
                552730293,
                bundle
            )
        }
    }

    /**
     * Uses the MPInfo of an app FampManager already holds, and loads it through MPAssetLoader only
     * when any link in that chain is null. A null success result and any failure both skip the
     * block without notice.
     */
    @JvmStatic
    private fun withMPInfo(appId: String, block: (MPInfo) -> Unit) {
        val mpApp = FampManager.getInstance().getApp(appId)
        if (mpApp != null && mpApp.context != null && mpApp.context!!.mpInfo != null) {
            block.invoke(mpApp.context!!.mpInfo!!)
        } else {
            MPAssetLoader.loadMPInfo(
                appId, false,
                object : MPCallback<MPInfo> {
                    override fun onSuccess(mpInfo: MPInfo?) {
                        mpInfo?.let { block.invoke(it) }
                    }

                    override fun onFail(retCode: Int, msg: String?) {
                    }
                })
        }
    }

    /**
     * Only "161" and "161_1" map to dedicated Sources; every other id gives OTHER, so the result
     * is never null.
     */
    fun toEntrySource(entryId: String): Source {
        if (entryId == "161") {
            return Source.FX_APP_ZOMBIE_KILLER
        } else if (entryId == "161_1") {
            return Source.FX_APP_ZOMBIE_KILLER_WORLD
        }
        return Source.OTHER
    }

    @JvmStatic
    fun showMiniAppDialog(
        context: Context?,
        title: String?,
        tips: String?,
        okBtnContent: String?,
        cancelBtnContent: String?,
        dialogCancel: Boolean,
        listener: MPDialogListener?
    ) {
        // Nothing is shown for a null context or an Activity that is finishing.
        if (context == null) {
            return
        }
        if (isActivityFinishing(context)) return
        val intent = Intent(context, MPDialogActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("tips", tips)
        intent.putExtra("okBtnContent", okBtnContent)
        intent.putExtra("dialogCancel", dialogCancel)
        intent.putExtra("cancelBtnContent", cancelBtnContent)
        // The listener is wrapped in a stub and a data transporter so it can be placed in the
        // Intent extras.
        intent.putExtra("dialogListener", FAAIDLDataTransporter(MPDialogListenerStub(listener)))
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        if (context !is Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Non-Activity contexts always count as not finishing, so they always get to start the dialog.
     */
    private fun isActivityFinishing(context: Context?): Boolean {
        return context is Activity && context.isFinishing
    }

    /**
     * 携带小程序参数进入房间
     */
    @JvmStatic
    fun enterMiniApp(
        context: Context?,
        appId: String,
        miniAppMode: Int,
        roomId: Int,
        entryId: String,
        inPoint: Int,
        scene: MPSceneType
    ) {
        if (context == null) {
            return
        }
        // Unlike openMiniAppInRoom, the entity here carries no callbackInfo or matchId.
        val actionEntity = MPEnterRoomActionEntity()
        actionEntity.action = "openMiniApp"
        actionEntity.sceneType = scene
        actionEntity.params = MPEnterRoomActionParams()
        actionEntity.params.miniAppId = appId
        actionEntity.params.miniAppMode = miniAppMode

        var router: FALiveRoomRouter = FALiveRoomRouter.obtain()
            .setLiveRoomListEntity(
                LiveRoomEntityFactory2.createRoomListEntity(
                    0,
                    roomId.toLong(),
                    "",
                    ""
                )
            )
            .setRoomId(roomId.toString())
            .setParam(
                "KEY_MINI_PROGRAM_ACTION_FROM_H5",
                JsonUtils2.toJson(
                    actionEntity
                )
            )
        // A non-positive inPoint leaves the router's refer unset, and no FA refer is set in either
        // case.
        if (inPoint > 0) {
            router.setRefer(inPoint)
        }
        // A Source is set only for a non-empty entryId. When the AppRuntime check passes, that
        // Source's refer is set to inPoint even if inPoint is not positive.
        if (!StringUtils2.isEmpty(entryId)) {
            var source = toEntrySource(entryId)
            if (AppRuntime.isKugouApp() && source != null) {
                source.setRefer(inPoint)
            }
            router.setFAKeySource(source)
        }

        router.enter(context)
    }
}
