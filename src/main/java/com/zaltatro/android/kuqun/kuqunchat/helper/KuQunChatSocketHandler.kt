package com.zaltatro.android.kuqun.kuqunchat.helper

import android.os.Message
import android.text.TextUtils
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.ChatStateListener
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.entities.EnterRoomNoticeEntity
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowRoomSeatStatusEntity
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowTownManRewardRoomNoticeEntity
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunDiscountTicketEntity
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunFreeGiftEntity
import com.zaltatro.android.kuqun.kuqunchat.entities.SingingStatusEntity
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo
import com.zaltatro.android.kuqun.kuqunchat.entities.UseInteractiveCardEntity
import com.zaltatro.android.kuqun.kuqunchat.event.ClearEvent
import com.zaltatro.android.kuqun.kuqunchat.event.IdCountEvent
import com.zaltatro.android.kuqun.kuqunchat.event.TipInfoEvent
import com.zaltatro.android.kuqun.kuqunchat.fellow.FellowStatusManager
import com.zaltatro.android.kuqun.kuqunchat.fellowtown.FellowTownUtils
import com.zaltatro.android.kuqun.kuqunchat.fellow.event.FellowSeatStatusEvent
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowTownNoticeEvent
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveMsgHandler
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingLiveConfigManager
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingleSeatChangedEvent
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback2
import com.zaltatro.android.kuqun.kuqunchat.connecttip.ConnectTipHolder
import com.zaltatro.android.kuqun.kuqunchat.samecity.SameCityManager
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRefundEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStateUpdateEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsSnapSongRefundEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsStarOrderReceivingEntity
import com.zaltatro.android.kuqun.KuQunConfig
import com.zaltatro.android.kuqun.main.aisound.AiSoundParam
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.socket.socket.SocketSessionId
import com.zaltatro.android.kuqun.socket.socket.listener.MessageListener
import com.zaltatro.android.kuqun.socket.socket.proto.message.ErrorResponse
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.core.common.utils.NumberUtil
import com.zaltatro.dorvatia.util.UrlUtil
import com.zaltatro.yusheng.allinone.YSFacade
import de.greenrobot.event.EventBus
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rx.Subscription
import rx.functions.Action1

class KuQunChatSocketHandler(
    private val handler: KuQunChatFragment.ListHandler,
    private val delegateFragment: DelegateFragment
) : ChatStateListener, MessageListener {

    private var linkLiveHelper: LinkLiveMsgHandler? = null
    private var roomId: Long = 0
    /** The cmds onMessage handles, which the room's listener is registered for (the registry records nothing for none). */
    private val subscribeTypes = intArrayOf(
        901, 305801, 305815, 305810, 305812, 305813, 305814, 305854, 305855, 305857, 305858, 305859,
        305860, 305861, 305862, 305865, 305866, 305867, 305868, 305869
    )
    private var msgListCallback: MsgListCallback2? = null
    private var timeoutSubscription: Subscription? = null

    init {
        SocketSessionId.clearSocksId()
    }

    fun bindCallBack(callBack: MsgListCallback2) {
        msgListCallback = callBack
        linkLiveHelper = LinkLiveMsgHandler(callBack)
    }

    fun closeRoom(fxRoomId: Long) {
        linkLiveHelper?.clearListener()
        exitRoom(fxRoomId)
    }

    fun connectLiveRoom(subscribe: Boolean, fxRoomId: Long) {
        if (fxRoomId <= 0 || fxRoomId == roomId) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn(
                    "kuqunfxsocket", " 直播间长链跳过连接---原因：" +
                            if (fxRoomId <= 0) "${fxRoomId}" else "${fxRoomId}已经开始连接"
                )
            }
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("kuqunfxsocket", "$fxRoomId")
            }
            resetTimeout()
            roomId = fxRoomId
            subscribeSocket(subscribe, fxRoomId)
            RoomConnector.connectRoom(fxRoomId)
        }
    }

    fun forceConnectRoom(fxRoomId: Long) {
        if (fxRoomId <= 0) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("kuqunfxsocket", "forceConnectSocket 直播间长链未连接--- fxRoomId:$fxRoomId")
            }
        } else {
            resetTimeout()
            roomId = fxRoomId
            // 强制连接
            RoomConnector.connectRoomWithOptions(fxRoomId, false, true)
        }
    }

    override fun onLayoutChanged(oldLayoutType: Int, newLayoutType: Int) {
        if (oldLayoutType != newLayoutType) {
            timeoutSubscription?.unsubscribe()
        }
    }

    override fun onReleased() {
        timeoutSubscription?.unsubscribe()
    }

    fun exitRoom(fxRoomId: Long) {
        SocketSessionId.clearSocksId()
        if (roomId == 0L) return
        roomId = 0

        RoomConnector.removeListener(fxRoomId, this)
        RoomConnector.disconnectRoom(fxRoomId)
    }

    fun resetTimeout() {
        timeoutSubscription?.unsubscribe()
        timeoutSubscription = rx.Observable.just("")
            .delay(10L, TimeUnit.SECONDS)
            .subscribe(GroupStatusResetAction, ErrorIgnoreAction)
    }

    fun notifyLinkLive(i: Int) {
        linkLiveHelper?.requestRecordPermission(i)
    }

    override fun onMessage(msg: SocketMessage?) {
        if (msg == null) return
        when (msg.cmd) {
            901 -> {
                handleErrorResponse(msg)
            }
            305801, 305815 -> {
                handleLinkLiveContent(msg.cmd, msg.content)
            }
            305810 -> handleEnterRoomNotice(msg.content)
            305812 -> handleLinkRequest(msg.content)
            305813 -> handleLiveSeatUpdate(msg.content)
            305814 -> {
                handleGroupMemberAction(msg.content)
            }
            305859 -> {
                handleFellowTownReward(msg.content, 305859)
            }
            305860 -> {
                handleFellowTownReward(msg.content, 305860)
            }
            305858 -> {
                handleFellowSeatStatus(msg.content, 305858)
            }
            305854 -> {
                if (KuQunConfig.isOnLineRelease()) {
                    handleFreeGift(msg.content)
                }
            }
            305861 -> {
                handleSinging(msg.content)
            }
            305865 -> {
                handleSongOrderAdded(msg.content)
            }
            305869 -> {
                handleSongOrderUpdated(msg.content)
            }
            305866 -> {
                handleStarOrderReceiving(msg.content)
            }
            305867 -> {
                handleSongRefund(msg.content)
            }
            305868 -> {
                handleSnapSongRefund(msg.content)
            }
            305862 -> {
                handleSongStateUpdate(msg.content)
            }
            305855 -> {
                if (KuQunConfig.isOnLineRelease()) {
                    handleDiscountTicket(msg.content)
                }
            }
            305857 -> {
                if (KuQunConfig.isOnLineRelease()) {
                    handleInteractiveCard(msg.content)
                }
            }
        }
    }

    private fun subscribeSocket(subscribe: Boolean, fxRoomId: Long) {
        if (subscribe && fxRoomId > 0L) {
            RoomConnector.addListener(fxRoomId, this, *subscribeTypes)
        }
    }

    private fun handleLinkLiveContent(type: Int, content: String?) {
        if (content.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(content)
            val contentValue = jsonObject.optString("content")
            if (contentValue != null) {
                linkLiveHelper?.handleMessage(type, contentValue)
            }
        } catch (_: Exception) {
        }
    }

    private fun handleErrorResponse(msg: SocketMessage?) {
        if (msg == null) return
        try {
            var jsonObject: JSONObject? = null
            var status = -1
            var errorNo = -1
            if (msg.content != null) {
                jsonObject = JSONObject(msg.content)
                status = jsonObject.optInt("status")
                errorNo = jsonObject.optInt("errorno")
                jsonObject = jsonObject.optJSONObject("msg")
            } else {
                if (msg.payload is ErrorResponse) {
                    // An error reply carries no status; its code is the error number, its json the body.
                    val errorResponse = msg.payload as ErrorResponse
                    errorNo = errorResponse.code
                    if (errorResponse.json != null) {
                        try {
                            jsonObject = JSONObject(errorResponse.json)
                        } catch (_: JSONException) {

                        }
                    }
                } else {
                    return
                }
            }
            if (status == 1) {
                return
            }
            jsonObject?.optString("tips")

            if (errorNo == NumberUtil.parseIntSafe("610")
                || errorNo == NumberUtil.parseIntSafe("609")
                || errorNo == NumberUtil.parseIntSafe("608")
            ) {

            } else if (errorNo == NumberUtil.parseIntSafe("622")
                || errorNo == NumberUtil.parseIntSafe("103")
            ) {
                RoomConnector.connectRoomWithOptions(roomId, false, true)
            } else if (errorNo == NumberUtil.parseIntSafe("632")) {

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleFellowTownReward(content: String?, fellowType: Int?) {
        if (content.isNullOrEmpty()) return
        try {
            val contentJsonObject = JSONObject(content)
            val contentSpJson = contentJsonObject.optJSONObject("content") ?: return
            var it = FellowTownManRewardRoomNoticeEntity()
            if (fellowType != null && fellowType == 305860) {
                it = JsonUtils.fromJson(contentSpJson.toString(), FellowTownManRewardRoomNoticeEntity::class.java) ?: return
                if (it.awardFirstHeadWearKgId == UserInfoHelper.getUserId()) {
                    // 如果是自己则跳过
                    return
                }
                if (!TextUtils.isEmpty(it.userLogo)) {
                    it.userLogo = FellowTownUtils.toLargeImageUrl(it.userLogo)
                    it.userLogo = UrlUtil.fixImageUrl(it.userLogo)
                }
                it.fellowSocketType = 305860
            } else if (fellowType != null && fellowType == 305859) {
                val firstHeadWearKgId = contentSpJson.optLong("")
                if (!(firstHeadWearKgId == UserInfoHelper.getUserId())) return
                val userLogo = contentSpJson.optString("userLogo")
                val img = if (TextUtils.isEmpty(userLogo)) {
                    val member = KuQunMemberHelper.getMember(firstHeadWearKgId)
                    member?.img
                } else {
                    UrlUtil.fixImageUrl(userLogo)
                }
                val largeImg = if (!TextUtils.isEmpty(img)) FellowTownUtils.toLargeImageUrl(img) else img
                if (largeImg != null) {
                    it.userLogo = largeImg
                }
                it.firstKgId = firstHeadWearKgId
                val headwear = contentSpJson.optString("headwear")
                val starName = contentSpJson.optString("fellowStarName")
                it.fellowStarName = if (TextUtils.isEmpty(starName)) "" else starName
                it.headwear = headwear
                val prefix = ""
                it.title = "${prefix}${it.fellowStarName}"
                it.fellowSocketType = 305859
            }
            EventBus.getDefault().post(FellowTownNoticeEvent(it))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleFellowSeatStatus(content: String?, fellowType: Int?) {
        if (content.isNullOrEmpty()) return
        try {
            val contentJsonObject = JSONObject(content)
            val contentSpJson = contentJsonObject.optJSONObject("content") ?: return
            val fellowRoomSeatStatusEntity =
                JsonUtils.fromJson(contentSpJson.toString(), FellowRoomSeatStatusEntity::class.java) ?: return
            val instance = FellowStatusManager.getInstance()
            instance.setSeatStatus(fellowRoomSeatStatusEntity)
            EventBus.getDefault().post(FellowSeatStatusEvent())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun handleEnterRoomNotice(content: String?) {
        if (content.isNullOrEmpty()) return
        try {
            val contentJsonObject = JSONObject(content)
            val contentSpJson = contentJsonObject.optJSONObject("content") ?: return
            val enterRoomNoticeEntity =
                JsonUtils.fromJson(contentSpJson.toString(), EnterRoomNoticeEntity::class.java) ?: return
            if (!enterRoomNoticeEntity.enableShow()) {
                return
            }
            val contentInfo = TipInfo("", "")
            val member = KuQunMemberHelper.getMember(enterRoomNoticeEntity.kugouId)
            contentInfo.member = member ?: KuQunMember(enterRoomNoticeEntity.kugouId)
            contentInfo.enterNotice = enterRoomNoticeEntity
            EventBus.getDefault().post(TipInfoEvent(contentInfo))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    private fun handleLinkRequest(content: String?) {
        if (content.isNullOrEmpty()) return
        try {
            val contentJsonObject = JSONObject(content)
            val contentSpJson = contentJsonObject.optJSONObject("content") ?: return
            val roomIdContent = contentSpJson.optInt("roomId")
            if (roomIdContent == 0) return
            val groupStatus = GroupStatusManager.getInstance()
            if (!(roomIdContent == groupStatus.teamId)) return
            val status = contentSpJson.optInt("status")
            val userId = contentSpJson.optLong("userId")
            val memberId = contentSpJson.optLong("memberId")
            if (status == 1) {
                if (userId == YSFacade.refresh()) {
                    val location = contentSpJson.optInt("location")
                    val json = JSONObject()
                    json.put("agree", 1)
                    json.put("type", 1)
                    json.put("live_seat", location)
                    linkLiveHelper?.handleAcceptAutoLink(json, userId)
                }
            } else {
                val handleFlag = if (status == 0) 3 else 4

                KuQunMessageHelper.handleManageOperation(memberId, userId, handleFlag, handler)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun handleLiveSeatUpdate(content: String?) {
        if (content.isNullOrEmpty()) return
        try {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("devuser", "handleLiveSeatUpdateMsg：$content")
            }
            val contentJsonObject = JSONObject(content)
            val spJsonObject = contentJsonObject.optJSONObject("content") ?: return
            val list = spJsonObject.optJSONArray("locationList")
            val liveModeContent = spJsonObject.optInt("live_mode")
            if (list == null || list.length() == 0) {
                return
            }
            var newSeatNo = -1
            var update = false
            var seatNoChanged = false
            val groupStatus = GroupStatusManager.getInstance()
            val code = if (groupStatus.isMultiLiveMode || YSChannelManager.isChannelActive()) 1 else 0
            val isLiveMode3 = GroupStatusManager.getInstance().isLiveMode3
            val oldSeatNo = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(YSFacade.refresh())
            val jsonArray = JSONArray()
            val size = list.length()
            for (i in 0 until size) {
                var trans = false
                val location = list.optJSONObject(i)
                if (location == null) {
                    continue
                }
                val clientUse = location.optInt("clientUse", 1)
                if (clientUse == 0) {
                    continue
                }
                postMicStatus(location)
                val liveSeatInfo = if (isLiveMode3 || code == 1) {
                    KuQunGroupMembersManager.getInstance().getSeatInfo(i) ?: continue
                } else {
                    KuQunMultiLiveSeatInfo()
                }
                val kugouId = location.optLong("")
                val micStatusInt = location.optInt("micStatus")
                val micStatus = micStatusInt == 0
                val lockStatus = location.optInt("lockStatus") == 1
                val locationStatus = location.optInt("locationStatus")
                val syncTime = location.optLong("currentTimeMillis")
                val img = location.optString("img")
                val headImg = location.optString("userLogo")
                val img1 = if (TextUtils.isEmpty(img)) headImg else img
                val img2 = ImageUrls.to200x200Url(UrlUtil.fixImageUrl(img1))
                val name = location.optString("userName")
                val defaultName = location.optString("nickname")
                val name2 = if (TextUtils.isEmpty(name)) defaultName else name
                val contentExpendInfo = location.optString("")
                if (liveSeatInfo.syncTime > 0 && liveSeatInfo.syncTime > syncTime && syncTime != 0L) {
                    if (NewSingLiveConfigManager.isNewSingleMode() || code == 1) {
                        return
                    }
                }
                if (YSFacade.refresh() == kugouId && kugouId > 0L) {
                    newSeatNo = i + 1
                }
                if (liveSeatInfo.memberId == kugouId && kugouId > 0) {
                    val member = liveSeatInfo.member ?: KuQunMember(kugouId)
                    var isChange = member.updateName(name2) or member.isUpdateLocInfo(contentExpendInfo)
                    isChange = member.updateImg(img2) or isChange
                    if (isChange) {
                        update = true
                        liveSeatInfo.updateMember(kugouId, member)
                        liveSeatInfo.syncTime = syncTime
                    }
                } else if ((liveSeatInfo.memberId != kugouId || kugouId == 0L)
                    && (NewSingLiveConfigManager.isNewSingleMode() || code == 1)
                ) {
                    if (liveSeatInfo.memberId != kugouId) {
                        trans = true
                        liveSeatInfo.isLock = lockStatus
                        liveSeatInfo.isQuiet = micStatus
                        liveSeatInfo.seatNum = locationStatus
                        liveSeatInfo.glamour = location.optInt("glamour")
                        liveSeatInfo.joinTime = location.optLong("coins")
                        liveSeatInfo.rank = i + 1
                        // 更新member
                        if (kugouId > 0) {
                            val member: KuQunMember
                            val getMember = KuQunMemberHelper.getMember(kugouId)
                            if (getMember != null) {
                                getMember.headWear = location.optString("headwear")
                                getMember.name = name2
                                if (!TextUtils.isEmpty(img2)) {
                                    getMember.img = img2
                                }
                                getMember.gender = location.optInt("gender")
                                member = getMember
                            } else {
                                member = KuQunMember(kugouId)
                                member.name = name2
                                member.img = img2
                                member.headWear = location.optString("headwear")
                                member.gender = location.optInt("gender")
                                KuQunGroupMembersManager.cacheMember(member, 6)
                            }
                            liveSeatInfo.updateMember(kugouId, member)
                        } else {
                            liveSeatInfo.updateMember(0, null)
                        }
                        liveSeatInfo.syncTime = syncTime
                        update = true
                        seatNoChanged = true
                    } else if (locationStatus != liveSeatInfo.seatNum) {
                        liveSeatInfo.seatNum = locationStatus
                        seatNoChanged = true
                    }
                }
                if (liveSeatInfo.isQuiet != micStatus) {
                    trans = true
                    update = true
                    liveSeatInfo.isQuiet = micStatus
                    val busMicStatus = if (micStatus) 1 else 0
                    EventBus.getDefault().post(IdCountEvent(kugouId, busMicStatus))
                }
                if (trans) {
                    val modifyJson = JSONObject()
                    modifyJson.put("seatNum", i + 1)
                    modifyJson.put("mute", micStatus)
                    modifyJson.put("userId", kugouId)
                    jsonArray.put(modifyJson)
                }

                if (liveSeatInfo.isLock != lockStatus) {
                    liveSeatInfo.isLock = lockStatus
                    update = true
                }
            }
            if (NewSingLiveConfigManager.isNewSingleMode() || code == 1) {
                if (1 <= oldSeatNo && 9 > oldSeatNo) {
                    if (1 <= newSeatNo && 9 > newSeatNo) {
                        if (!GroupStatusManager.getInstance().isEnabled) {
                            notifyLinkLive(newSeatNo)
                        }
                    } else {
                        // 取消麦位
                        EventBus.getDefault().post(AiSoundParam(false))
                        if (newSeatNo == -1) {
                            // 已不在麦位上，停止推流
                            if (code == 1) {
                                val instance = KuQunGroupMembersManager.getInstance()
                                if (!instance.isSelfHost()) {
                                    PlayerCommander.sendMicMode(0)
                                }
                            } else {
                                PlayerCommander.sendMicMode(0)
                            }
                        }
                    }
                } else {
                    if (1 <= newSeatNo && 9 > newSeatNo) {
                        // 上麦
                        if (!GroupStatusManager.getInstance().isEnabled) {
                            notifyLinkLive(newSeatNo)
                        }
                        EventBus.getDefault().post(AiSoundParam(true))
                    } else {
                        if (liveModeContent == 3) {
                            val instance = GroupStatusManager.getInstance()
                            if (!instance.isLinkAnchor) {
                                if (instance.liveMode == liveModeContent && instance.isEnabled) {
                                    PlayerCommander.sendMicMode(0)
                                }
                            }
                        }
                    }
                }
            }
            if (update) {
                if (isLiveMode3) {
                    EventBus.getDefault().post(ClearEvent())
                }
            }
            var v = update
            if (seatNoChanged || v) {
                if (code == 1) {
                    EventBus.getDefault().post(NewSingleSeatChangedEvent())
                }
            }
            if (jsonArray.length() > 0) {
                PlayerCommander.sendSeatData(jsonArray.toString(), 2)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun postMicStatus(json: JSONObject?) {
        if (json == null) {
            return
        }
        val kugouId = json.optLong("")
        val instance = GroupStatusManager.getInstance()
        if (kugouId == instance.anchorId && instance.anchorId > 0) {
            val micStatus = json.optInt("micStatus") == 0
            val bs = if (micStatus) {
                1
            } else {
                0
            }
            EventBus.getDefault().post(IdCountEvent(kugouId, bs))
        }
    }

    private fun handleGroupMemberAction(content: String?) {
        if (content.isNullOrEmpty()) return
        try {
            val contentJsonObject = JSONObject(content)
            val contentSpJson = contentJsonObject.optJSONObject("content") ?: return
            val groupIdInt = contentSpJson.optInt("groupid")
            if (groupIdInt == 0) return
            val instance = GroupStatusManager.getInstance()
            if (!(groupIdInt == instance.groupId)) return
            val kugouId = contentSpJson.optLong("userid")
            val action = contentSpJson.optInt("action")
            handler.post {
                if (msgListCallback != null) {
                    msgListCallback!!.addSystemMsg(
                        176, "", kugouId, (action + 1) % 2,
                        "176-$contentSpJson"
                    )
                }
            }

            val instance1 = GroupStatusManager.getInstance()
            var isAnchor = false
            if (kugouId == instance1.anchorId) {
                isAnchor = true
            }
            if (kugouId > 0 && kugouId == UserInfoHelper.getUserId()) {
                if (action == 1 && SameCityManager.shouldShowTip(isAnchor)) {
                    SameCityManager.incrementTipCount(isAnchor)
                }
            }
            val pQinfo = JSONObject()
            pQinfo.put("seatNum", contentSpJson.optInt("mike_num"))
            pQinfo.put("userId", kugouId)
            pQinfo.put("action", action)
            val infoArrays = JSONArray()
            infoArrays.put(pQinfo)
            PlayerCommander.sendSeatData(infoArrays.toString(), 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 免费礼物推送
     */
    private fun handleFreeGift(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val discountTicketEntity = JsonUtils.fromJson(contentJson.toString(), KuqunFreeGiftEntity::class.java) ?: return
            if (!TextUtils.isEmpty(discountTicketEntity.giftId)) {
                val message = Message.obtain(handler, 38, discountTicketEntity)
                message.sendToTarget()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 折扣卡推送
     */
    private fun handleDiscountTicket(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val discountTicketEntity =
                JsonUtils.fromJson(contentJson.toString(), KuqunDiscountTicketEntity::class.java) ?: return
            val message = Message.obtain(handler, 39, discountTicketEntity)
            message.sendToTarget()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 推送互动卡
     */
    private fun handleInteractiveCard(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val useInteractiveCardEntity =
                JsonUtils.fromJson(contentJson.toString(), UseInteractiveCardEntity::class.java) ?: return
            val message = Message.obtain(handler, 41, useInteractiveCardEntity)
            message.sendToTarget()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 直播间演唱状态推送
     */
    private fun handleSinging(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val singingStatusEntity = JsonUtils.fromJson(contentJson.toString(), SingingStatusEntity::class.java) ?: return
            val message = Message.obtain(handler, 42, singingStatusEntity)
            message.sendToTarget()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 歌曲点播推送
     */
    private fun handleSongOrderAdded(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val entity = JsonUtils.fromJson(contentJson.toString(), YsOrderSongEntity::class.java) ?: return
            val message = Message.obtain(handler, 44, entity)
            message.sendToTarget()
        } catch (e: JSONException) {
            KgLog.logException(e)
        }
    }

    /**
     * 歌曲状态更新推送
     */
    private fun handleSongOrderUpdated(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val entity = JsonUtils.fromJson(contentJson.toString(), YsOrderSongEntity::class.java) ?: return
            val message = Message.obtain(handler, 48, entity)
            message.sendToTarget()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 歌曲退款
     */
    private fun handleSongRefund(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val entity = JsonUtils.fromJson(contentJson.toString(), YsOrderSongRefundEntity::class.java) ?: return
            val message = Message.obtain(handler, 45, entity)
            message.sendToTarget()
        } catch (e: JSONException) {
            KgLog.logException(e)
        }
    }

    private fun handleSnapSongRefund(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val entity = JsonUtils.fromJson(contentJson.toString(), YsSnapSongRefundEntity::class.java) ?: return
            val message = Message.obtain(handler, 49, entity)
            message.sendToTarget()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 歌曲状态更新
     */
    private fun handleSongStateUpdate(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val entity = JsonUtils.fromJson(contentJson.toString(), YsOrderSongStateUpdateEntity::class.java) ?: return
            val message = Message.obtain(handler, 46, entity)
            message.sendToTarget()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 主播接单推送
     */
    private fun handleStarOrderReceiving(content: String?) {
        try {
            val jsonObject = JSONObject(content)
            val contentJson = jsonObject.optJSONObject("content") ?: return
            val entity = JsonUtils.fromJson(contentJson.toString(), YsStarOrderReceivingEntity::class.java) ?: return
            val message = Message.obtain(handler, 47, entity)
            message.sendToTarget()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun onMsgEntityUpdated(msgEntity: KuqunMsgEntityForUI) {
    }

    private object ErrorIgnoreAction : Action1<Throwable> {
        override fun call(t: Throwable) {
        }
    }

    private object GroupStatusResetAction : Action1<String> {
        override fun call(t: String) {
            val instance = GroupStatusManager.getInstance()
            if (instance.pendingCount == 0) {
                val groupStatusManager = GroupStatusManager.getInstance()
                groupStatusManager.pendingCount = -1
                EventBus.getDefault().post(ConnectTipHolder())
            }
        }
    }
}
