/*
 * Fetches official-channel data over HTTP through OfficialChannelApi and reacts to room socket
 * pushes, storing results in the shared YSChannelManager state and handing them to the view
 * listener. A load starts from refreshRoom, or from fetchRoomStatus, which first asks the server
 * whether the room is a channel room. Both then fan out to fetchChannelRoomInfo,
 * fetchLiveStarInfo, fetchPlanList and fetchHotRank, and most of these stop early through
 * isUnavailable unless the teamId is positive and the channel is marked active. registerSocket
 * subscribes this object for eight codes, onJsonMessage unwraps each payload's "content" object
 * and dispatches it by code, and release unsubscribes and clears the per-room guards.
 */
package com.zaltatro.android.kuqun.officialchannel

import com.google.gson.reflect.TypeToken
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.common.entity.RoomIdQueryEntity
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankEntity
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankTopEntity
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelJumpNoticeInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelNextPlanInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelRoomInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelRoomStatusInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSRoomStatusInfo
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.userCenter.request.GuestUserInfoFetcher
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonHelper
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.util.UrlUtil
import com.zaltatro.framework.common.utils.ListUtils
import org.json.JSONException
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * 负责官方频道的网络请求与 Socket 消息处理， view 只承载展示。
 */
internal class YSChannelViewModel(
    private val mView: OfficialChannelView.OfficialChannelDataListener
) : JsonListener {

    /**
     * The teamId last loaded by refreshRoom or fetchRoomStatus, shared by both: once either has
     * loaded room 120, a call to either one for room 120 returns early until release resets this
     * to 0.
     */
    private var lastFxRoomId: Int = 0
    /**
     * The room whose socket listener registerSocket added, kept so release can remove the listener
     * for that same id.
     */
    private var socketRoomId: Int = 0

    fun getMView(): OfficialChannelView.OfficialChannelDataListener = mView

    /**
     * A zero room id returns before anything is stored or registered, so socketRoomId keeps its
     * previous value.
     */
    fun registerSocket(fxRoomId: Int) {
        if (fxRoomId == 0) return
        socketRoomId = fxRoomId
        // Only these eight codes reach onJsonMessage for this room, and every one of them has a
        // branch in its when block.
        RoomConnector.addListener(
            fxRoomId.toLong(),
            this,
            301301, 301302, 301303, 301304, 301305,
            301315, 301318, 301316
        )
    }

    /**
     * Loads the channel without asking the server for the room status first. channelActive must be
     * set before the four fetches run, because each of them checks isUnavailable, which returns
     * true while the channel is inactive.
     */
    fun refreshRoom() {
        val fxRoomId = GroupStatusManager.getInstance().teamId
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "YSChannelViewModel",
                "getRoomStatusInfo fxRoomId = $fxRoomId, lastFxRoomId = $lastFxRoomId"
            )
        }
        // For example, teamId 120 with lastFxRoomId 120 does nothing, a teamId of 0 or below does
        // nothing, and teamId 121 proceeds and records 121.
        if (fxRoomId <= 0 || lastFxRoomId == fxRoomId) return
        lastFxRoomId = fxRoomId
        YSChannelManager.channelActive = true
        YSChannelManager.selectedChannel = 3
        // channelActive was just set and the teamId already passed the positive check, so this
        // passes unless the teamId read again inside isUnavailable differs.
        if (!isUnavailable()) {
            YSChannelManager.interactive = true
        }
        fetchChannelRoomInfo()
        fetchLiveStarInfo()
        fetchPlanList(2)
        fetchHotRank()
    }

    /**
     * Asks the server what the current room is, then takes one of three paths: load it as a
     * channel room, send the view to the room where the star is live, or reset the selected
     * channel. It is guarded by the same once-per-room check as refreshRoom.
     */
    fun fetchRoomStatus() {
        val fxRoomId = GroupStatusManager.getInstance().teamId
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "YSChannelViewModel",
                "getRoomStatusInfo fxRoomId = $fxRoomId, lastFxRoomId = $lastFxRoomId"
            )
        }
        if (fxRoomId <= 0 || lastFxRoomId == fxRoomId) return
        lastFxRoomId = fxRoomId

        OfficialChannelApi.getRoomStatus(
            fxRoomId,
            object : NetworkCallbacks.ObjectCallback<YSRoomStatusInfo>() {
                override fun onFail(errorCode: Int, errorMessage: String?) {
                    onError(errorCode, errorMessage)
                }

                override fun onSuccess(data: YSRoomStatusInfo?) {
                    onRoomStatus(data)
                }

                private fun onRoomStatus(result: YSRoomStatusInfo?) {
                    // A null body returns without resetting, so selectedChannel keeps its previous
                    // value. Failures and network errors, by contrast, reset it.
                    if (result == null) {
                        return
                    }
                    // This branch repeats refreshRoom's setup, with selectedChannel taken from
                    // roomType, which is 3 here. It also sends PlayerCommander.sendChannelRoom(1)
                    // before the four fetches.
                    if (result.roomType == 3) {
                        YSChannelManager.channelActive = true
                        YSChannelManager.selectedChannel = result.roomType
                        if (!isUnavailable()) {
                            YSChannelManager.interactive = true
                        }
                        PlayerCommander.sendChannelRoom(1)
                        fetchChannelRoomInfo()
                        fetchLiveStarInfo()
                        fetchPlanList(2)
                        fetchHotRank()
                        return
                    }
                    // All three conditions must hold. For example, with fxRoomId 100, a
                    // liveInRoomId of 200 and a kugouId other than the signed-in user's, the view
                    // gets the jump. A liveInRoomId of 0 or 100, or the user's own id, falls
                    // through to resetChannel.
                    if (
                        result.liveInRoomId > 0
                        && result.liveInRoomId != fxRoomId
                        && result.kugouId != UserInfoHelper.getUserId()
                    ) {
                        getMView().onStarInfoLoaded(
                            false,
                            result.liveInRoomId,
                            result.liveStarRoomId,
                            2,
                            true,
                            "/进房跳转"
                        )
                        return
                    }
                    resetChannel()
                }

                private fun onError(errorCode: Int, errorMessage: String?) {
                    resetChannel()
                }

                override fun onNetworkError() {
                    resetChannel()
                }
            }
        )
    }

    /**
     * Needs an available channel. A non-null result gets its channelPicture passed through
     * UrlUtil.fixImageUrl, is stored, and then triggers onLoadMore and fetchFanNum. A null body
     * marks the channel inactive, which makes every later isUnavailable check return true.
     * Failures leave the state unchanged.
     */
    fun fetchChannelRoomInfo() {
        if (isUnavailable()) return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelViewModel", "getYSChannelRoomInfo")
        }

        val fxRoomId = GroupStatusManager.getInstance().teamId
        OfficialChannelApi.getChannelRoomInfo(
            fxRoomId,
            object : NetworkCallbacks.ObjectCallback<YSChannelRoomInfo>() {
                override fun onFail(errorCode: Int, errorMessage: String?) {
                    onError(errorCode, errorMessage)
                }

                override fun onSuccess(data: YSChannelRoomInfo?) {
                    onChannelRoomInfo(data)
                }

                private fun onChannelRoomInfo(roomInfo: YSChannelRoomInfo?) {
                    roomInfo?.let {
                        it.channelPicture = UrlUtil.fixImageUrl(it.channelPicture)
                    }
                    if (roomInfo != null) {
                        // roomInfo is stored before fetchFanNum runs, because FanNumMapper reads
                        // YSChannelManager.roomInfo rather than taking it as a parameter.
                        YSChannelManager.roomInfo = roomInfo
                        getMView().onLoadMore()
                        fetchFanNum()
                    } else {
                        YSChannelManager.channelActive = false
                    }
                }

                private fun onError(errorCode: Int, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            }
        )
    }

    /**
     * Also needs a nonzero groupId. That groupId is captured before the request so
     * handleLiveStarInfo can drop the reply if the user has since moved to another group.
     */
    fun fetchLiveStarInfo() {
        val groupId = GroupStatusManager.getInstance().groupId
        if (isUnavailable() || groupId == 0) return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelViewModel", "getYSChannelLiveStarInfo")
        }

        // interactive stays true only while the request is in flight. Every outcome, including
        // success, failure and network error, sets it back to false.
        YSChannelManager.interactive = true
        OfficialChannelApi.getCurrentLiveStar(
            GroupStatusManager.getInstance().teamId,
            object : NetworkCallbacks.ObjectCallback<YSChannelLiveStarInfo>() {
                override fun onFail(errorCode: Int, errorMessage: String?) {
                    onError(errorCode, errorMessage)
                }

                override fun onSuccess(data: YSChannelLiveStarInfo?) {
                    onLiveStarInfo(data)
                }

                private fun onLiveStarInfo(liveStarInfo: YSChannelLiveStarInfo?) {
                    YSChannelManager.interactive = false
                    // A null body is stored as null, just as it is on failure, but only the
                    // success path calls onFollowStateChanged.
                    YSChannelManager.liveStarInfo = liveStarInfo
                    getMView().onFollowStateChanged(false)
                    getMView().onRefreshDone()
                    handleLiveStarInfo(groupId, liveStarInfo)
                }

                private fun onError(errorCode: Int, errorMessage: String?) {
                    YSChannelManager.interactive = false
                    YSChannelManager.liveStarInfo = null
                    getMView().onRefreshDone()
                    handleLiveStarInfo(groupId, null)
                }

                override fun onNetworkError() {
                    // A network error takes the same path as a server failure, with code 0 and an
                    // empty message.
                    onError(0, "")
                }
            }
        )
    }

    /**
     * level is passed through to onCountUpdate, fetchNextPlan and onLevelChanged. Only level 4
     * skips the poster update at the end of a successful parse.
     */
    fun fetchPlanList(level: Int) {
        if (isUnavailable()) return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelViewModel", "getYSChannelPlanList")
        }

        val fxRoomId = GroupStatusManager.getInstance().teamId
        OfficialChannelApi.getPlanList(
            fxRoomId,
            object : NetworkCallbacks.ListCallback<KuqunOcProgramListEntity>() {
                override fun onFail(errorCode: Int, errorMessage: String?) {
                    onError(errorCode, errorMessage)
                }

                override fun onDataParsed(list: List<KuqunOcProgramListEntity>?) {
                    // The current program is the first entry whose isLive is true. A null list, an
                    // empty list or a list with no live entry leaves current null.
                    var current: KuqunOcProgramListEntity? = null
                    list?.let {
                        if (it.isNotEmpty()) {
                            current = it.firstOrNull { programEntity ->
                                programEntity.isLive
                            }
                        }
                    }
                    // The full list is published before the live program is chosen, so the list is
                    // notified even when nothing is live.
                    YSChannelManager.notifyProgramList(list as MutableList<KuqunOcProgramListEntity>?, true, "")
                    // userLogo is replaced with its ImageUrls.normalizeUrl form before the program
                    // is stored as currentProgram.
                    current?.starInfo?.let { starInfo ->
                        starInfo.userLogo = ImageUrls.normalizeUrl(current?.starInfo?.userLogo)
                    }
                    YSChannelManager.currentProgram = current
                    // With a live program, follow state comes from its isFollow and its star's
                    // kugouId, using 0 when there is no starInfo, and the view gets onCountUpdate.
                    // With none, the elvis branch calls fetchNextPlan with the same level.
                    current?.let { currentProgram ->
                        YSChannelManager.updateFollow(
                            currentProgram.isFollow,
                            currentProgram.starInfo?.kugouId ?: 0L
                        )
                        getMView().onCountUpdate(level)
                    } ?: fetchNextPlan(level)
                    if (level != 4) {
                        OfficialChannelHelper.updateCurrentProgramPoster(YSChannelManager.isChannelActive(), true)
                    }
                }

                private fun onError(errorCode: Int, errorMessage: String?) {
                    // A server failure publishes a null list with the server message, or an empty
                    // string when there is none. A network error uses a fixed message instead.
                    YSChannelManager.notifyProgramList(null, false, errorMessage ?: "")
                }

                override fun onNetworkError() {
                    YSChannelManager.notifyProgramList(null, false, "网络错误")
                }
            }
        )
    }

    /**
     * Stores the next pending plan, or null on any failure. Every outcome ends in
     * onLevelChanged(level), so the view is told about the level even when no plan could be
     * loaded.
     */
    fun fetchNextPlan(level: Int) {
        if (isUnavailable()) return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelViewModel", "getYSChannelNextPlan")
        }

        val fxRoomId = GroupStatusManager.getInstance().teamId
        OfficialChannelApi.getNextPendingPlan(
            fxRoomId,
            object : NetworkCallbacks.ObjectCallback<YSChannelNextPlanInfo>() {
                override fun onFail(errorCode: Int, errorMessage: String?) {
                    onError(errorCode, errorMessage)
                }

                override fun onSuccess(data: YSChannelNextPlanInfo?) {
                    onNextPlan(data)
                }

                private fun onNextPlan(nextPlanInfo: YSChannelNextPlanInfo?) {
                    YSChannelManager.nextPlanInfo = nextPlanInfo
                    getMView().onLevelChanged(level)
                }

                private fun onError(errorCode: Int, errorMessage: String?) {
                    YSChannelManager.nextPlanInfo = null
                    getMView().onLevelChanged(level)
                }

                override fun onNetworkError() {
                    onError(0, "")
                }
            }
        )
    }

    /**
     * Resolves a room id to a group id and calls onSucceedAction only for a positive result. A
     * null body, a groupId of 0 or below, a failure or a network error all go to resetIfNeeded,
     * which clears selectedChannel only when resetOnFail is true.
     */
    fun queryGroupId(roomId: Int, resetOnFail: Boolean, onSucceedAction: (groupId: Int) -> Unit) {
        OfficialChannelApi.getGroupIdByRoomId(
            roomId,
            object : NetworkCallbacks.ObjectCallback<RoomIdQueryEntity>() {
                override fun onFail(errorCode: Int, errorMessage: String?) {
                    onError(errorCode, errorMessage)
                }

                override fun onSuccess(data: RoomIdQueryEntity?) {
                    onGroupIdResult(data)
                }

                private fun onGroupIdResult(result: RoomIdQueryEntity?) {
                    val groupId = result?.groupId ?: 0
                    if (groupId <= 0) {
                        resetIfNeeded(resetOnFail)
                        return
                    }
                    onSucceedAction(groupId)
                }

                private fun onError(errorCode: Int, errorMessage: String?) {
                    resetIfNeeded(resetOnFail)
                }

                override fun onNetworkError() {
                    resetIfNeeded(resetOnFail)
                }
            }
        )
    }

    /**
     * A null message, or content without a parsable "content" object, is dropped before dispatch.
     * Codes without a branch fall through the when and are ignored.
     */
    override fun onJsonMessage(socketMessage: SocketMessage?) {
        if (socketMessage == null) return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelViewModel", socketMessage.content)
        }

        val dataObj = parseContent(socketMessage.content) ?: return
        when (socketMessage.code) {
            301302 -> handleRoomTick(dataObj)
            301303 -> handleLiveStar(dataObj)
            301304 -> handleViewCount(dataObj)
            301305 -> handleRoomStatus(dataObj)
            301315 -> handleNoticeUpdate(dataObj)
            301316 -> handleNoticeForStar(dataObj)
            301301 -> handleJumpNotice(dataObj)
            301318 -> handleRankList(dataObj)
        }
    }

    /**
     * The return statements inside let and try leave handleRankList itself. Parsing needs the
     * channel active and hot rank enabled. Unlike fetchHotRank, the parsed list is forwarded
     * without trimming to three entries. Any exception is only printed.
     */
    private fun handleRankList(jsonObject: JSONObject?) {
        jsonObject?.let { content ->
            try {
                if (!YSChannelManager.isChannelActive()) return
                if (!KuqunUtils.isHotRankEnabled()) return
                val rankList = JsonUtils.fromJson<List<YsChannelHotRankEntity.Rank>>(
                    content.optString("rankList"),
                    RankListType().getType()
                )
                mView.onHotRankLoaded(rankList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun release() {
        // The listener is removed for the room registerSocket used. Resetting to 0 afterwards lets
        // the next refreshRoom or fetchRoomStatus call reload the same room.
        if (socketRoomId > 0) {
            RoomConnector.removeListener(socketRoomId.toLong(), this)
        }
        socketRoomId = 0
        lastFxRoomId = 0
    }

    /**
     * Only selectedChannel is cleared. channelActive, interactive and the stored infos are left as
     * they are.
     */
    private fun resetChannel() {
        YSChannelManager.selectedChannel = 0
    }

    private fun resetIfNeeded(resetOnFail: Boolean) {
        if (resetOnFail) {
            resetChannel()
        }
    }

    /**
     * Returns true when the teamId is 0 or below, or when the channel is inactive. For example,
     * teamId 120 with an inactive channel gives true, and so does teamId 0 with an active one.
     */
    private fun isUnavailable(): Boolean {
        val fxRoomId = GroupStatusManager.getInstance().teamId
        val channelActive = YSChannelManager.isChannelActive()
        return fxRoomId <= 0 || channelActive.not()
    }

    /**
     * Returns the nested "content" object. For example, {"content":{"roomId":5}} gives
     * {"roomId":5}. A null or empty string gives null, malformed JSON gives null after the stack
     * trace is printed, and a missing or non-object "content" gives null through optJSONObject.
     */
    private fun parseContent(content: String?): JSONObject? {
        return if (content == null || content.isEmpty()) {
            null
        } else try {
            JSONObject(content).optJSONObject("content")
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Drops the notice when either id is 0 or below, when the star is the signed-in user, or when
     * the notice targets the group the user is already in. handleNoticeForStar handles the
     * opposite case, where the star is the signed-in user.
     */
    private fun handleJumpNotice(jsonObject: JSONObject?) {
        jsonObject?.let { content ->
            try {
                val noticeInfo = JsonHelper.fromJson(
                    content.toString(),
                    YSChannelJumpNoticeInfo::class.java
                )
                if (noticeInfo == null || noticeInfo.starKugouId <= 0 || noticeInfo.groupId <= 0) {
                    return
                }
                if (noticeInfo.starKugouId == UserInfoHelper.getUserId()) return
                val groupId = GroupStatusManager.getInstance().groupId
                if (noticeInfo.groupId.toLong() == groupId.toLong()) return
                mView.onJumpNoticeResult(false, noticeInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * No channel-active check applies here. A missing roomId or time reaches the view as 0 through
     * optInt and optLong.
     */
    private fun handleRoomTick(jsonObject: JSONObject?) {
        jsonObject?.let { content ->
            try {
                val fxRoomId = content.optInt("roomId")
                mView.onUserChanged(fxRoomId, content.optLong("time"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun handleLiveStar(jsonObject: JSONObject?) {
        // Pushes for an inactive channel are ignored. starGroupId is copied into groupId before
        // notifying, so the view reads the star's group through groupId.
        if (!YSChannelManager.isChannelActive()) return
        jsonObject?.let { content ->
            try {
                val starInfo = JsonHelper.fromJson(
                    content.toString(),
                    YSChannelLiveStarInfo::class.java
                ) ?: return
                starInfo.groupId = starInfo.starGroupId
                mView.onLiveStarChanged(starInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Missing fields arrive as 0, an empty string and 0L through the opt getters, rather than
     * throwing.
     */
    private fun handleViewCount(jsonObject: JSONObject?) {
        jsonObject?.let { content ->
            try {
                val channelRoomId = content.optInt("channelRoomId")
                mView.onUserUpdated(
                    channelRoomId,
                    content.optString("channelRoomName"),
                    content.optLong("viewCount")
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A payload that does not parse into YSChannelRoomStatusInfo is skipped through the elvis
     * return.
     */
    private fun handleRoomStatus(jsonObject: JSONObject?) {
        jsonObject?.let { content ->
            try {
                val roomStatus = JsonHelper.fromJson(
                    content.toString(),
                    YSChannelRoomStatusInfo::class.java
                ) ?: return
                mView.onRoomStatusChanged(roomStatus)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * No id or user filtering happens here: any payload that parses into a notice is forwarded.
     */
    private fun handleNoticeUpdate(jsonObject: JSONObject?) {
        jsonObject?.let { content ->
            val noticeInfo = JsonHelper.fromJson(
                content.toString(),
                YSChannelJumpNoticeInfo::class.java
            )
            noticeInfo?.let {
                mView.onJumpNoticeUpdated(it)
            }
        }
    }

    /**
     * Forwards a notice only to the star it names: both ids must be positive and starKugouId must
     * equal the signed-in user.
     */
    private fun handleNoticeForStar(jsonObject: JSONObject?) {
        jsonObject?.let { content ->
            try {
                val noticeInfo = JsonHelper.fromJson(
                    content.toString(),
                    YSChannelJumpNoticeInfo::class.java
                )
                if (noticeInfo == null || noticeInfo.starKugouId <= 0 || noticeInfo.groupId <= 0) {
                    return
                }
                if (noticeInfo.starKugouId != UserInfoHelper.getUserId()) return
                mView.onJumpNotice(noticeInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A reply for a group the user has already left is ignored. For the current group, a missing
     * info, or one whose groupId is 0 or below, also sends PlayerCommander.sendOrder44(groupId,
     * false). onError on the view is called in every non-stale case, success included.
     */
    private fun handleLiveStarInfo(
        groupId: Int,
        liveStarInfo: YSChannelLiveStarInfo?
    ) {
        if (groupId != GroupStatusManager.getInstance().groupId) return
        if (liveStarInfo == null || liveStarInfo.groupId <= 0) {
            PlayerCommander.sendOrder44(groupId, false)
        }
        mView.onError()
    }

    /**
     * Needs an available channel and hot rank enabled. A failure, a network error, a null body or
     * an empty rankList all deliver an empty list, so the view always receives some list.
     */
    private fun fetchHotRank() {
        if (isUnavailable()) return
        if (!KuqunUtils.isHotRankEnabled()) return
        val fxRoomId = GroupStatusManager.getInstance().teamId
        if (fxRoomId <= 0) return
        OfficialChannelApi.getTop3RichUsers(
            fxRoomId,
            object : NetworkCallbacks.ObjectCallback<YsChannelHotRankTopEntity>() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    mView?.onHotRankLoaded(ArrayList())
                }

                override fun onNetworkError() {
                    mView?.onHotRankLoaded(ArrayList())
                }

                override fun onSuccess(data: YsChannelHotRankTopEntity?) {
                    onRankTop(data)
                }

                private fun onRankTop(rankTop: YsChannelHotRankTopEntity?) {
                    if (rankTop == null || ListUtils.isNotEmpty(rankTop.rankList) == false) {
                        mView.onHotRankLoaded(ArrayList())
                        return
                    }
                    // At most three entries reach the view. For example, five entries become
                    // subList(0, 3), a view of the first three, and two entries are passed
                    // unchanged.
                    rankTop.rankList?.let { rankList ->
                        mView.onHotRankLoaded(
                            if (rankList.size > 3) rankList.subList(0, 3) else rankList
                        )
                    }
                }
            }
        )
    }

    /**
     * Needs an available channel. just(null) only starts the chain: the mapper's blocking fetch
     * runs on the io scheduler, and the result is delivered on the Android main thread.
     */
    fun fetchFanNum() {
        if (isUnavailable()) return
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChannelViewModel", "getYSChannelRoomInfo")
        }
        // Loads the fan count of the room owner off the main thread
        rx.Observable.just(null as Any?)
            .subscribeOn(Schedulers.io())
            .map(FanNumMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FanNumConsumer())
    }

    /**
     * A nested, non-inner class, so it holds no reference to the view model. It ignores its input
     * and reads YSChannelManager.roomInfo at the moment it runs. It returns null when roomInfo is
     * missing or the guest lookup yields nothing.
     */
    class FanNumMapper : Func1<Any?, Int?> {

        override fun call(value: Any?): Int? {
            val info = YSChannelManager.roomInfo
            val guest = info?.let {
                GuestUserInfoFetcher.fetchGuestUserInfo(it.roomKugouId)
            }
            return guest?.fanNum
        }
    }

    class FanNumConsumer : Action1<Int?> {

        /**
         * A null count leaves YSChannelManager.pageIndex unchanged. A non-null count is written
         * into it.
         */
        override fun call(fanNum: Int?) {
            fanNum?.let { YSChannelManager.pageIndex = it }
        }
    }

    /**
     * Subclassing TypeToken captures the full generic type List<YsChannelHotRankEntity.Rank>,
     * which erasure would otherwise lose, so JsonUtils can build Rank elements.
     */
    private class RankListType : TypeToken<List<YsChannelHotRankEntity.Rank>>()

    companion object
}
