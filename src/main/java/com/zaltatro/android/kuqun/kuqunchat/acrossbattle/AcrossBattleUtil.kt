package com.zaltatro.android.kuqun.kuqunchat.acrossbattle

import android.text.TextUtils
import com.zaltatro.android.kuqun.ErrorLoggingAction
import com.zaltatro.android.kuqun.DialogHelper
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.common.net.YSNetCallback
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.AcrossBattleLinkInfo
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.AcrossBattleSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.json.AcrossBattleMessage
import com.zaltatro.android.kuqun.kuqunchat.dialog.SwitchModeDialogUtil
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.event.GameTypeEvent
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.api.GroupBattleApi
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo.WinResult
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfoEntity
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessManager
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunPkProtocolManager
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkProtocol
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.common.utils.KgLog
import com.zaltatro.framework.service.playback.PlaybackServiceUtil
import com.zaltatro.yusheng.miniprogram.MiniProgramManager
import de.greenrobot.event.EventBus
import org.json.JSONArray
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList

object AcrossBattleUtil {

    private var mixStreamActive: Boolean = false
    private var savedMode: Int = -1
    private var listener: BattleCallback? = null

    fun setListener(listener: BattleCallback?) {
        this.listener = listener
    }

    fun checkCanStartBattle(kuqunChatFrag: KuQunChatFragment, isInvite: Boolean, rejectInviteRunnable: Runnable?, limitLinkRunnable: Runnable?): Boolean {
        if (AcrossBattleManager.isGroupStatusActive()) {
            KuqunUtils.showToast("正在跨房对战中")
        } else {
            if (!GroupStatusManager.getInstance().canBattle()) {
                rejectInviteRunnable?.run()
                EventBus.getDefault().post(GameTypeEvent(7))
                return false
            } else {
                if (isInvite) {
                    if (AcrossBattleManager.isPrimaryMemberSelf()) {
                        KuqunUtils.showToast("请勿重复发起邀请")
                        return false
                    }

                    if (AcrossBattleManager.isSecondaryMemberSelf()) {
                        KuqunUtils.showToast("当前有未处理的对战邀请")
                        return false
                    }
                }

                if (GuessManager.getInstance().isRunning()) {
                    KuqunUtils.showToast("请先结束猜歌红包，再开启跨房对战")
                    return false
                } else if (PKManager.isInPk()) {
                    KuqunUtils.showToast("请先结束主播PK，再开启跨房对战")
                    return false
                } else if (GroupBattleUtils.isGroupBattleRunning()) {
                    SwitchModeDialogUtil.showSwitchDialog(kuqunChatFrag, "是否关闭当前玩法，关闭后将恢复到多人连麦，可重新开启跨房团战")
                    return false
                } else {
                    var b = GroupStatusManager.getInstance()
                    if (b.hasManagePermission()) {
                        SwitchModeDialogUtil.createLinkLiveDialog(kuqunChatFrag, "是否关闭当前玩法，关闭后将恢复到单人模式，可重新开启跨房团战", { kuqunChatFrag.getLinkLiveDelegate() })
                    } else {
                        b = GroupStatusManager.getInstance()
                        if (b.isNotLive()) {
                            KuqunUtils.showToast(if (isInvite) "当前未开播，无法发起跨房对战" else "当前未开播，无法接受邀请")
                        } else if (GroupStatusManager.getInstance().hasCategory()) {
                            KuqunUtils.showToast("当前模式无法开启跨房对战")
                        } else if (!MiniProgramManager.isInactive()) {
                            KuqunUtils.showToast("当前模式无法开启跨房对战")
                        } else {
                            val groupStatusManager = GroupStatusManager.getInstance()
                            if (groupStatusManager.isLiveMode3()) {
                                val groupMembersManager = KuQunGroupMembersManager.getInstance()
                                if (groupMembersManager.getMemberCount() > 4) {
                                    rejectInviteRunnable?.run()
                                    showLinkLimitDialog(kuqunChatFrag, limitLinkRunnable)
                                    return false
                                }
                            }

                            return true
                        }
                    }

                    return false
                }
            }
        }

        return false
    }

    private fun showLinkLimitDialog(fragment: KuQunChatFragment, limitLinkRunnable: Runnable?) {
        DialogHelper.showFragmentDialog(fragment, "跨房对战时房间连麦人数不可超过4个，超过的系统将自动取前4个麦位参与PK", "", "", object : DialogActionListener {
            override fun onPositiveClick() {
                val groupMembersManager = KuQunGroupMembersManager.getInstance()
                if (groupMembersManager.getLinkedMemberIds().size > 4) {
                    val uids = ArrayList<Long>()
                    val members = KuQunGroupMembersManager.getInstance().getSeats()
                    var count = 0
                    val member_size = members.size
                    for (i in 0 until member_size) {
                        val member = members[i]
                        if (member != null && member.getMemberId() > 0 && ++count > 4) {
                            uids.add(member.getMemberId())
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("AcrossBattleUtil", "" + member.getMemberId() + "" + (i + 1))
                            }
                        }
                    }
                    val uidsSB = StringBuilder()
                    var i = 0
                    val size = uids.size
                    while (i < size) {
                        uidsSB.append(uids.get(i))
                        if (i != uids.size - 1) {
                            uidsSB.append(",")
                        }
                        i++
                    }
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("AcrossBattleUtil", "踢人下麦入参:$uidsSB")
                    }
                    LinkProtocol.sendMikeEventToTargets(GroupStatusManager.getInstance().getTeamId(), 16, uidsSB.toString(), object : YSNetCallback<String>() {
                        override fun onData(s: String?) {
                            limitLinkRunnable?.run()
                        }

                        override fun onError(integer: Int?, s: String?) {
                            AppContext.showToast(if (TextUtils.isEmpty(s)) "" else s)
                        }
                    })
                } else {
                    limitLinkRunnable?.run()
                }
            }

            override fun onOptionClick(item: DialogItem?) {}

            override fun onNegativeClick() {}
        }).show()
    }

    fun checkInviteAllowed(showToast: Boolean): Boolean {
        if (AcrossBattleManager.isGroupStatusActive()) {
            return true
        } else if (AcrossBattleManager.isPrimaryMemberSelf()) {
            val groupMembersManager = KuQunGroupMembersManager.getInstance()
            if (groupMembersManager.getMemberCount() >= 4) {
                if (showToast) {
                    KuqunUtils.showToast("跨房对战邀请中，连麦人数不可超过4人")
                }
                return false
            }
        }

        return true
    }

    // While a cross-room battle runs, at most four members may be linked, so auto-linking stops there.
    fun canAutoLink(showToast: Boolean): Boolean {
        if (AcrossBattleManager.isGroupStatusActive()) {
            val groupMembersManager = KuQunGroupMembersManager.getInstance()
            if (groupMembersManager.getLinkedMemberIds().size >= 4) {
                if (showToast) {
                    KuqunUtils.showToast("跨房对战中，连麦人数不可超过4人")
                }
                return false
            }
            return true
        }

        return checkInviteAllowed(showToast)
    }

    // A member on a rival seat (indices 5..9) speaks or stops; the seat is shifted as in handleSeatMute.
    fun notifyMicChanged(userId: Long, speaking: Boolean) {
        if (userId <= 0L) {
            return
        }

        val seatIndex = (5..9).firstOrNull { AcrossBattleManager.seatInfos[it]?.userId == userId } ?: return
        val adjustSeat = when {
            AcrossBattleManager.isSecondaryMemberSelf() -> seatIndex - 5
            else -> seatIndex
        }
        listener?.notifyMicChanged(adjustSeat, speaking && !AcrossBattleManager.isSeatStatusAvailable(userId))
    }

    fun startBattle(seatCount: Int, roomId: Int, modeType: Int, onSuccessAction: () -> Unit) {
        startBattleWithFailure(seatCount, roomId, modeType, onSuccessAction) {}
    }

    fun startBattleWithFailure(seatCount: Int, roomId: Int, modeType: Int, onSuccessAction: () -> Unit, onFailAction: () -> Unit) {
        AcrossBattleApi.inviteToCrossRoom(seatCount, roomId, modeType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<KuqunNetResult?>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                showStartError()
            }

            override fun onNext(result: KuqunNetResult?) {
                handleStartResult(result)
            }

            private fun handleStartResult(result: KuqunNetResult?) {
                when {
                    result == null -> showStartError()
                    result.isNetSucceed() -> {
                        applyBattleAction(seatCount, roomId, modeType)
                        onSuccessAction()
                    }
                    else -> {
                        showErrorMessage(seatCount, result.errcode, result.error)
                        onFailAction()
                    }
                }
            }

            private fun showStartError() {
                KuqunUtils.showToast("")
                onFailAction()
            }
        })
    }

    fun inviteSeat(seatNo: Int, targetRoomId: Long, isAutoInvite: Boolean) {
        val seat = seatNo - 5
        if (seat >= 1 && seat <= 5) {
            val groupBattleInfo = GroupStatusManager.getInstance()
            val groupId = groupBattleInfo.getGroupId()
            AcrossBattleApi.requestSeatInvite(groupId, targetRoomId, seat, isAutoInvite).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<KuqunNetResult?>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    showResultToast("")
                }

                override fun onNext(result: KuqunNetResult?) {
                    handleInviteResult(result)
                }

                private fun handleInviteResult(result: KuqunNetResult?) {
                    when {
                        result == null -> showResultToast("")
                        !result.isNetSucceed() -> {
                            val msg = when {
                                result.errcode == 6 && !TextUtils.isEmpty(result.error) -> result.error
                                else -> ""
                            }
                            showResultToast(msg)
                        }
                    }
                }

                private fun showResultToast(msg: String?) {
                    when {
                        TextUtils.isEmpty(msg) -> KuqunUtils.showToast("")
                        else -> KuqunUtils.showToast(msg!!)
                    }
                }
            })
        }
    }

    fun refreshBattleState(seatCount: Int) {
        listener?.showSeats(true)
        val groups = KuQunGroupMembersManager.getInstance()
        if (!groups.hasSeatMembers()) {
            if (!AcrossBattleManager.isGroupOwner()) {
                playBattleStream(true)
            }
        } else {
            Observable.just<Any?>(null).subscribeOn(Schedulers.io()).map<Void?> {
                val linkInfos = parseStreamList()
                val members = KuQunGroupMembersManager.getInstance()
                val seatInfos = members.getSeats().filterNotNull()
                val json = buildPlayerJson(linkInfos, seatInfos)
                sendBattleRequest(seatCount, json, true)
                if (!AcrossBattleManager.isGroupOwner()) {
                    playBattleStream(true)
                }

                null
            }.subscribe()
        }
    }

    private fun sendBattleRequest(seatCount: Int, json: String, allowRetry: Boolean) {
        AcrossBattleApi.reportMike(seatCount, json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<KuqunNetResult?>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                retry()
            }

            override fun onNext(result: KuqunNetResult?) {
                handleBattleResult(result)
            }

            private fun handleBattleResult(result: KuqunNetResult?) {
                if (result == null || !result.isNetSucceed()) {
                    retry()
                }
            }

            // Retries the request once on failure.
            private fun retry() {
                if (allowRetry) {
                    sendBattleRequest(seatCount, json, false)
                }
            }
        })
    }

    fun handleBattleRequestMsg(message: String) {
        val messageObj = JSONObject(message)
        try {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("AcrossBattleUtil", "收到对战要求消息 type=" + messageObj.optInt("type"))
            }

            when (messageObj.optInt("type")) {
                1 -> {
                    val info = messageObj.optJSONObject("info")
                    if (info != null) {
                        AcrossBattleManager.primaryMemberId = info.optInt("groupid")
                        AcrossBattleManager.secondaryMemberId = info.optInt("rival_groupid")
                        if (AcrossBattleManager.isSelfOnSeat()) {
                            AcrossBattleManager.primaryAlias = info.optString("nickname")
                            AcrossBattleManager.secondaryAlias = info.optString("rival_nickname")
                            if (AcrossBattleManager.isPrimaryMemberSelf()) {
                                AcrossBattleManager.mySeatIndex = AcrossBattleManager.secondaryMemberId
                            } else {
                                AcrossBattleManager.mySeatIndex = AcrossBattleManager.primaryMemberId
                            }
                            listener?.onBattleStateChanged(true, false)
                        } else {
                            AcrossBattleManager.resetFields()
                        }
                    } else {
                        AcrossBattleManager.resetFields()
                    }
                }

                2, 3 -> notifyBattleEnded(messageObj.optInt("type"))
                4 -> {
                    val info = messageObj.optJSONObject("info")
                    if (info != null) {
                        AcrossBattleManager.primaryMemberId = info.optInt("groupid")
                        AcrossBattleManager.secondaryMemberId = info.optInt("rival_groupid")
                        if (AcrossBattleManager.isSelfOnSeat()) {
                            AcrossBattleManager.primaryAlias = info.optString("nickname")
                            AcrossBattleManager.secondaryAlias = info.optString("rival_nickname")
                            if (AcrossBattleManager.isPrimaryMemberSelf()) {
                                AcrossBattleManager.mySeatIndex = AcrossBattleManager.secondaryMemberId
                            } else {
                                AcrossBattleManager.mySeatIndex = AcrossBattleManager.primaryMemberId
                            }

                            listener?.onBattleStateChanged(true, false)
                        } else {
                            AcrossBattleManager.resetFields()
                        }
                    } else {
                        AcrossBattleManager.resetFields()
                    }
                }
            }
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        }
    }

    fun handleBattleMsg(message: String) {
        val msg = AcrossBattleMessage(message)
        if (AcrossBattleManager.isSeatStreamMine(msg.groupId, msg.gameIds)) {
            when (msg.typeMessage) {
                1 -> {
                    val seats = msg.seats
                    if (seats != null && seats.isNotEmpty()) {
                        val linkInfos = ArrayList<AcrossBattleLinkInfo>()
                        val guestLinkInfos = AcrossBattleManager.syncPlayerStreams(seats, linkInfos, true)
                        val isAudioReady = KuqunUtils.isPlayerReady()
                        if (isAudioReady && PlayerCommander.isOrderActive()) {
                            sendStreamList(false, linkInfos, msg.groupId)
                            sendStreamList(true, guestLinkInfos, msg.groupId)
                        }

                        listener?.showSeats(seats)
                    }
                }

                2 -> {
                    val memberId = AcrossBattleManager.removePlayer(msg.userId)
                    if (memberId == null) {
                        return
                    }

                    if (!TextUtils.isEmpty(memberId.getExtraInfo()) && PlayerCommander.isOrderActive()) {
                        sendSeatStream(false, memberId)
                    }

                    memberId.updateMember(0L, null)
                    listener?.onSeatJoin(memberId)
                }

                3 -> {
                    val seatInfo = AcrossBattleManager.getOrCreatePlayerInfo(msg.seat, msg.isMute) ?: return

                    if (seatInfo.getMemberId() > 0L && !AcrossBattleManager.isSeatStatusAvailable(seatInfo.getMemberId())) {
                        seatInfo.isQuiet()
                    }
                }

                4 -> {
                    val seatInfo = AcrossBattleManager.updatePlayerStatus(msg.userId, msg.glamour)
                    if (seatInfo != null) {
                        listener?.onSeatUpdate(seatInfo)
                    }
                }
            }
        }
    }

    fun handleGameId(gameId: String) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("AcrossBattleUtil", "handleGameIdFromMsg gameId=" + gameId)
        }

        AcrossBattleManager.currentStreamId = gameId
        val event = TextHolder()
        event.value = AcrossBattleManager.currentStreamId
        EventBus.getDefault().post(event)
    }

    fun handleGroupBattleInfo(message: String) {
        val messageObj = JSONObject(message)
        try {
            val groupId = messageObj.optInt("groupid")
            AcrossBattleManager.mySeatIndex = groupId
            val gameId = messageObj.optString("gameid", "")
            handleGameId(gameId)
            messageObj.optString("nickname")
            messageObj.optString("img")
            val infoArray = messageObj.optJSONArray("info")
            if (infoArray != null) {
                val newSeatInfos = ArrayList<KuQunMultiLiveSeatInfo>()
                AcrossBattleMessage.parseSeats(infoArray, newSeatInfos, groupId)
                AcrossBattleManager.refreshSeats(newSeatInfos)
                val linkInfos = ArrayList<AcrossBattleLinkInfo>()
                val guestLinkInfos = AcrossBattleManager.syncPlayerStreams(newSeatInfos, linkInfos, false)
                val groupStatusManager = GroupStatusManager.getInstance()
                val isFullMode = groupStatusManager.isGameType8()
                if (!AcrossBattleManager.isGroupOwner() && KuqunUtils.isPlayerReady()) {
                    PlayerCommander.sendFlag(true)
                    sendStreamList(false, linkInfos, groupId)
                    if (isFullMode) {
                        sendStreamList(true, guestLinkInfos, groupId)
                    }
                }

                if (isFullMode) {
                    refreshLiveManage()
                }
            }
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        }
    }

    fun handleSeatMute(message: String) {
        val groupStatusManager = GroupStatusManager.getInstance()
        if (!groupStatusManager.isGameType8()) {
            return
        }

        val messageObj = JSONObject(message)
        try {
            val groupId = messageObj.optInt("groupid")
            val groupStatus = GroupStatusManager.getInstance()
            if (groupStatus.getGroupId() != groupId) {
                return
            }

            val gameId = messageObj.optString("gameid", "")
            if (AcrossBattleManager.isCurrentStreamId(gameId)) {
                val seatIndex = messageObj.optInt("seat")
                val seatStatus = messageObj.optInt("mute")
                val actualSeat = seatIndex + 5 - 1
                AcrossBattleManager.setSeatStatusAt(actualSeat, seatStatus)
                val adjustSeat = when {
                    AcrossBattleManager.isSecondaryMemberSelf() -> actualSeat - 5
                    else -> actualSeat
                }

                listener?.setSeatEnabled(adjustSeat, seatStatus == 2)
                updateLinkSeatPlayer(seatIndex, seatStatus)
            }
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        }
    }

    fun startRivalBattle(battleInfo: KuqunGroupBattleInfo, linkSeat: LongArray, isWait: Boolean, statePhase: Int): Boolean {
        val rivalBattle = battleInfo.getRivalBattleInfo()
        val gameId = battleInfo.getGameid()
        if (rivalBattle != null && rivalBattle.roomId != 0 && gameId != null) {
            AcrossBattleManager.currentStreamId = gameId
            AcrossBattleManager.assignSelfSeat(rivalBattle.flag == 1, rivalBattle.roomId)
            applyLinkSeats(rivalBattle.selfMike, linkSeat)
            AcrossBattleManager.fillEmptyPlayerInfos(true)
            val guestSeats = ArrayList<KuQunMultiLiveSeatInfo>()
            val rivalInfos = rivalBattle.rivalPlayerInfo
            if (rivalInfos != null) {
                val rivalSize = rivalInfos.size
                var i = 0

                while (i < rivalSize) {
                    val battleInfo = rivalInfos.get(i)
                    val seat = battleInfo.toLiveSeatInfo()
                    seat.setState(rivalBattle.roomId)
                    AcrossBattleManager.setPlayerInfoAt(seat, battleInfo.seat)
                    guestSeats.add(seat)
                    ++i
                }
            }

            AcrossBattleManager.setGuestSeats(guestSeats)
            val rivalMikes = rivalBattle.rivalMike
            if (rivalMikes != null) {
                for (mike in rivalMikes) {
                    val actualSeat = mike.seat + 5 - 1
                    AcrossBattleManager.setSeatStatusAt(actualSeat, mike.mute)
                }

            }

            AcrossBattleManager.refreshGroupMembers()
            if (!isWait || isWait && GroupBattleUtils.isStatusLater(statePhase)) {
                PlayerCommander.sendFlag(true)
            }

            AcrossBattleManager.logSeats()
            return true
        } else {
            return false
        }
    }

    fun onBattleStopped(restoreMode: Boolean) {
        if (AcrossBattleManager.isGroupStatusActive()) {
            if (restoreMode) {
                PlayerCommander.sendFlag(false)
                if (PlaybackServiceUtil.isPlaybackActive() && !AcrossBattleManager.battleStarted) {
                    savedMode = KuqunUtils.restoreMode(savedMode)
                }
            }

            if (KuqunUtils.isPlayerReady()) {
                PlayerCommander.sendSeatCount(2)
                return
            }
        }
    }

    fun setMemberRoleChanged(memberId: Long, isModerator: Boolean) {
        val isPrimaryMember = AcrossBattleManager.isPrimaryMemberSelf()
        val adjustSeat = when {
            memberId != GroupStatusManager.getInstance().getAnchorId() -> {
                val seatIndex = AcrossBattleManager.getGuestSeatIndex(memberId)
                seatIndex - if (isPrimaryMember) 0 else 5
            }
            else -> -1
        }
        if (adjustSeat < 0) {
            return
        }

        var valid = isModerator
        if (isModerator) {
            valid = !AcrossBattleManager.isSeatStatusAvailable(memberId)
        }

        listener?.notifyMicChanged(adjustSeat, valid)
    }

    fun mergeWinResults(isPrimary: Boolean, winResults: MutableList<WinResult>?): List<WinResult>? {
        if (winResults.isNullOrEmpty()) {
            return winResults
        } else {
            val filteredResults = ArrayList<WinResult>()
            if (isPrimary == AcrossBattleManager.isPrimaryMemberSelf()) {
                val groupMembers = KuQunGroupMembersManager.getInstance()
                val seatInfos = groupMembers.getSeats() ?: return winResults

                for (seatInfo in seatInfos) {
                    if (seatInfo != null && seatInfo.getMemberId() != 0L) {
                        var matchIndex = -1
                        var idx = 0

                        for (result in winResults) {
                            if (result.getUserId() == seatInfo.getMemberId()) {
                                filteredResults.add(result)
                                matchIndex = idx
                            }

                            ++idx
                        }

                        if (matchIndex >= 0) {
                            winResults.removeAt(matchIndex)
                        }
                    }
                }
            } else {
                val seatInfos = AcrossBattleManager.seatInfos

                for (i in 6..9) {
                    val guestSeat = seatInfos[i]
                    if (guestSeat != null && guestSeat.userId != 0L) {
                        var matchIndex = -1
                        var idx = 0

                        for (result in winResults) {
                            if (result.getUserId() == guestSeat.userId) {
                                filteredResults.add(result)
                                matchIndex = idx
                            }

                            ++idx
                        }

                        if (matchIndex >= 0) {
                            winResults.removeAt(matchIndex)
                        }
                    }
                }
            }

            if (winResults.size > 0) {
                filteredResults.addAll(winResults)
            }

            return filteredResults
        }
    }

    private fun updateLinkSeatPlayer(seat: Int, mute: Int) {
        var muteState = mute
        val groupId = when {
            seat != 1 -> AcrossBattleManager.getRank(seat + 5 - 1)
            else -> 0
        }
        if (seat == 1 || groupId > 0) {
            if (groupId > 8) {
                return
            }

            var playerInfo = AcrossBattleManager.playerInfos[groupId]
            if (playerInfo != null) {
                var extraInfo = playerInfo.getExtraInfo()
                if (!extraInfo.isNullOrEmpty()) {
                    if (KuqunUtils.isPlayerReady()) {
                        if (muteState != 2) {
                            muteState = if (playerInfo.isQuiet()) 2 else 1
                        }

                        PlayerCommander.sendOrder40(muteState, playerInfo.getMemberId().toString())
                    }
                }
            }
        }
    }

    fun playBattleStream(mix: Boolean) {
        if (AcrossBattleManager.isGroupStatusActive() && AcrossBattleManager.isSelfOnSeat() && KuqunUtils.isPlayerReady()) {
            PlayerCommander.sendFlag(true)
            val streamInfos = ArrayList<AcrossBattleLinkInfo>()
            val players = AcrossBattleManager.playerInfos
            val playerCount = players.size
            var i = 0

            while (i < playerCount) {
                val seatInfo = players[i]
                if (seatInfo != null && !TextUtils.isEmpty(seatInfo.getExtraInfo())) {
                    val staticStreamInfo = AcrossBattleLinkInfo.fromLiveSeat(seatInfo)
                    val mute = if (AcrossBattleManager.isSeatStatusAvailable(seatInfo.getMemberId())) {
                        2
                    } else {
                        1
                    }
                    staticStreamInfo.glamour = mute
                    streamInfos.add(staticStreamInfo)
                }

                ++i
            }

            if (mix && PlaybackServiceUtil.isPlaybackActive()) {
                savedMode = KuqunUtils.currentMode()
            }

            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("AcrossBattleUtil", "播放对战直播间的直播流\n")
                for (info in streamInfos) {
                    KgLog.logDebugWithTag("AcrossBattleUtil", "info:" + info.userId + " " + info.micUserId + "" + info.streamId + "" + (info.glamour == 2))
                }
            }

            sendStreamList(true, streamInfos, AcrossBattleManager.mySeatIndex)
        }
    }

    fun restoreMode(isMix: Boolean) {
        if (AcrossBattleManager.isAcrossBattleRoom && !AcrossBattleManager.battleStarted) {
            savedMode = if (isMix) {
                KuqunUtils.currentMode()
            } else {
                KuqunUtils.restoreMode(savedMode)
            }
        }
    }

    private fun applyBattleAction(seatCount: Int, roomId: Int, modeType: Int) {
        when (seatCount) {
            1 -> {
                AcrossBattleManager.primaryMemberId = roomId
                AcrossBattleManager.secondaryMemberId = modeType
            }
            2, 3 -> notifyBattleEnded(seatCount)
        }
    }

    private fun notifyBattleEnded(seatCount: Int) {
        if (AcrossBattleManager.isSelfOnSeat()) {
            listener?.onBattleStateChanged(false, seatCount == 3)
            AcrossBattleManager.resetFields()
        }
    }

    private fun showErrorMessage(seatCount: Int, errorCode: Int, errorMessage: String?) {
        var msg = errorMessage
        when (errorCode) {
            53006 -> when (seatCount) {
                1 -> msg = "跨房对战连麦不可超过4个人，请先减少连麦人数再发起游戏"
                4 -> msg = "请将连麦人数减少至4人以下再接受邀请"
            }

            53007 -> msg = "受邀直播间已接收到别的直播间邀请"
        }

        KuqunUtils.showToast(if (TextUtils.isEmpty(msg)) "" else msg)
    }

    private fun parseStreamList(): List<AcrossBattleLinkInfo> {
        val linkInfos = ArrayList<AcrossBattleLinkInfo>()
        val streamTag = PlayerCommander.getStreamTag()
        if (TextUtils.isEmpty(streamTag)) {
            return linkInfos
        } else {
            try {
                val streamArray = JSONArray(streamTag)
                val streamArrayLength = streamArray.length()
                if (streamArrayLength == 0) {
                    return linkInfos
                } else {
                    for (index in 0 until streamArrayLength) {
                        val streamObj = streamArray.optJSONObject(index) ?: continue

                        val userId = streamObj.optLong("userId")
                        val streamId = streamObj.optString("streamId")
                        if (userId > 0L && !TextUtils.isEmpty(streamId)) {
                            val linkInfo = AcrossBattleLinkInfo(userId)
                            linkInfo.streamId = streamId
                            linkInfo.glamour = streamObj.optInt("mute")
                            linkInfos.add(linkInfo)
                        }
                    }

                    return linkInfos
                }
            } catch (e: Exception) {
                KgLog.ignoreThrowable(e)
                return linkInfos
            }
        }
    }

    private fun buildPlayerJson(streamInfos: List<AcrossBattleLinkInfo>, seatInfos: List<KuQunMultiLiveSeatInfo>): String {
        val playerArray = JSONArray()

        val players = AcrossBattleManager.seatInfos
        try {
            for (i in 0..4) {
                val seatInfo = players[i] ?: continue

                val playerInfo = JSONObject()
                playerInfo.put("userid", seatInfo.userId)
                val seatMember: KuQunMember?
                if (i == 0) {
                    seatMember = KuQunGroupMembersManager.getInstance().getHostMember()
                    playerInfo.put("glamour", 0)
                    playerInfo.put("mute", 1)
                } else {
                    val seatInfoObj = KuQunGroupMembersManager.getInstance().getSeatInfo(seatInfo.seatNum - 1)
                    seatMember = if (seatInfoObj != null) seatInfoObj.getMember() else KuQunMemberHelper.getMember(seatInfo.userId)
                    playerInfo.put("glamour", seatInfoObj?.getGlamour() ?: 0)
                    playerInfo.put("mute", if (seatInfoObj?.isQuiet() == true) 2 else 1)
                }

                if (seatMember != null) {
                    playerInfo.put("nickname", KuQunMemberHelper.getDisplayName(seatMember))
                    playerInfo.put("img", seatMember.getImg())
                } else {
                    playerInfo.put("nickname", "")
                    playerInfo.put("img", "")
                }

                playerInfo.put("seat", seatInfo.seatNum)
                playerInfo.put("streamid", "")
                if (seatInfo.userId > 0L && i > 0) {
                    for (streamInfo in streamInfos) {
                        if (streamInfo.userId == seatInfo.userId) {
                            playerInfo.put("streamid", streamInfo.streamId)
                            playerInfo.put("mute", streamInfo.glamour)
                            break
                        }
                    }
                }

                playerArray.put(playerInfo)
            }
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        }

        return playerArray.toString()
    }

    private fun sendStreamList(isReplace: Boolean, streamInfos: List<AcrossBattleLinkInfo>, groupId: Int) {
        if (streamInfos.isEmpty()) {
            return
        }

        val groupIds = IntArray(streamInfos.size)
        val streamerIds = LongArray(streamInfos.size)
        val timestamp = AcrossBattleManager.getFirstPlayerId()

        for (index in groupIds.indices) {
            groupIds[index] = groupId
            streamerIds[index] = streamInfos[index].userId
            streamInfos[index].lastUpdateTime = timestamp
        }

        KuqunUtils.updateLinkStreams(isReplace, streamInfos, groupIds, streamerIds, 2)
    }

    private fun sendSeatStream(isReplace: Boolean, seatInfo: KuQunMultiLiveSeatInfo) {
        if (!KuqunUtils.isPlayerReady()) {
            return
        }

        val streamInfos = ArrayList<AcrossBattleLinkInfo>()
        val streamInfo = AcrossBattleLinkInfo(0L)
        streamInfo.streamId = seatInfo.getExtraInfo()
        streamInfo.glamour = 1
        streamInfo.micUserId = seatInfo.getSeqNo()
        val micChannelId = seatInfo.getMicChannelId()
        streamInfo.micChannelId = micChannelId
        streamInfo.lastUpdateTime = AcrossBattleManager.getFirstPlayerId()
        streamInfos.add(streamInfo)
        KuqunUtils.updateLinkStreams(isReplace, streamInfos, intArrayOf(seatInfo.getState()), longArrayOf(seatInfo.getMemberId()), 2)
    }

    private fun applyLinkSeats(linkSeat: List<Int>?, linkSeatUserIds: LongArray) {
        if (linkSeat != null && !linkSeat.isEmpty()) {
            try {
                val len = linkSeat.size.coerceAtMost(4)

                for (i in 0 until len) {
                    val seat = linkSeat[i]
                    if (seat > 0 && seat <= linkSeatUserIds.size) {
                        val seatInfo = AcrossBattleSeatInfo(linkSeatUserIds[seat - 1])
                        seatInfo.seatNum = seat
                        AcrossBattleManager.setSeatInfo(i + 1, seatInfo)
                    }
                }

            } catch (e: Exception) {
                KgLog.ignoreThrowable(e)
            }
        } else {
            setLinkSeats(linkSeatUserIds)
        }
    }

    @JvmStatic
    fun syncLinkSeats(battleStatus: Int) {
        val userIds = LongArray(8)
        var index = 0
        if (battleStatus != 3) {
            val groups = KuQunGroupMembersManager.getInstance()
            if (groups.getLinkedMemberIds().size == 1) {
                userIds[0] = KuQunGroupMembersManager.getInstance().getLinkedMemberIds().get(0)
                setLinkSeats(userIds)
                return
            }
        }

        val groups = KuQunGroupMembersManager.getInstance()
        val seatInfos = groups.getSeats()

        for (seatInfo in seatInfos) {
            if (seatInfo != null && seatInfo.getMemberId() > 0L && !seatInfo.isActive()) {
                userIds[index] = seatInfo.getMemberId()
            }

            ++index
        }

        setLinkSeats(userIds)
    }

    @JvmStatic
    fun updateSeatUsers(seats: List<KuQunLiveSeat>?) {
        if (seats.isNullOrEmpty()) {
            return
        }

        val size = seats.size

        GroupStatusManager.getInstance().setGameType(8)

        val players = AcrossBattleManager.seatInfos
        for (i in 1..4) {
            val seatInfo = players[i]
            if (seatInfo != null && seatInfo.seatNum != 0 && seatInfo.seatNum <= size) {
                seatInfo.userId = seats[seatInfo.seatNum].memberId
            }
        }
    }

    // Takes up to four occupied link seats; if fewer, fills up with empty seats and orders them by seat number.
    @JvmStatic
    fun setLinkSeats(linkSeatUserIds: LongArray) {
        val groupStatusManager = GroupStatusManager.getInstance()
        AcrossBattleManager.setSeatUserIdAt(0, groupStatusManager.getAnchorId())
        AcrossBattleManager.fillEmptyPlayerInfos(false)
        val orderedSeats = IntArray(4)
        val seatMap = IntArray(8)
        var mapIndex = 0
        val arrSize = linkSeatUserIds.size

        var seatIndex: Int
        for (i in 0 until arrSize) {
            if (linkSeatUserIds[i] > 0L) {
                seatIndex = i + 1
                seatMap[i] = seatIndex
                orderedSeats[mapIndex++] = seatIndex
                if (mapIndex == 4) {
                    break
                }
            }
        }

        if (mapIndex < 4) {
            for (i in 0..7) {
                if (seatMap[i] <= 0) {
                    orderedSeats[mapIndex++] = i + 1
                    if (mapIndex == 4) {
                        break
                    }
                }
            }

            orderedSeats.sort()

            var tempSwap: Int
            var seatRange = 0
            val seatLengthDiff = 3

            while (seatRange < seatLengthDiff) {
                seatIndex = seatRange + 1
                var innerSeat = seatIndex
                while (innerSeat < 4) {
                    if (orderedSeats[seatRange] > orderedSeats[innerSeat]) {
                        tempSwap = orderedSeats[seatRange]
                        orderedSeats[seatRange] = orderedSeats[innerSeat]
                        orderedSeats[innerSeat] = tempSwap
                    }

                    innerSeat += 1
                }

                seatRange = seatIndex
            }
        }

        for (i in 0..3) {
            val seatInfo = AcrossBattleSeatInfo(linkSeatUserIds[orderedSeats[i] - 1])
            seatInfo.seatNum = orderedSeats[i]
            AcrossBattleManager.setSeatInfo(i + 1, seatInfo)
        }

        AcrossBattleManager.logSeats()
    }

    fun onEnter() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("AcrossBattleUtil", "")
        }

        val groupStatusManager = GroupStatusManager.getInstance()
        if (groupStatusManager.getGameType() == 8) {
            mixStreamActive = true
            PlayerCommander.sendPushFlags(true, false)
        }

        BackgroundExecutor.getInstance().execute(object : Runnable {
            override fun run() {
                playBattleStream(true)
            }
        })
    }

    fun onLeave() {
        if (mixStreamActive) {
            mixStreamActive = false
            PlayerCommander.sendPushFlags(false, false)
        }

    }

    fun refreshLiveManage() {
        if (mixStreamActive) {
            ManageLiveHelper.syncLinkSeat()
        }
    }

    fun requestGroupBattle(groupId: Int, singerAID: Long) {
        GroupBattleApi.queryBattleInfo(groupId, singerAID, 0, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<KuqunGroupBattleInfoEntity?>() {
            override fun onCompleted() {
            }

            override fun onError(throwable: Throwable) {
            }

            override fun onNext(entity: KuqunGroupBattleInfoEntity?) {
                if (entity != null) {
                    val data = entity.getData()
                    if (data != null && data.getStatus() == 5) {
                        Observable.just<Any?>(null).subscribeOn(Schedulers.io())
                            .map { KuqunPkProtocolManager.matchCrossRoom(2, GroupStatusManager.getInstance().getGroupId()) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, ErrorLoggingAction())
                    }
                }
            }
        })
    }

    fun requestBattleForGroup(groupId: Int) {
        requestGroupBattleCallback(groupId, UserInfoHelper.getUserId())
    }

    private fun requestGroupBattleCallback(groupId: Int, targetRoomId: Long) {
        GroupBattleApi.queryBattleInfo(groupId, targetRoomId, 0, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<KuqunGroupBattleInfoEntity?>() {
            override fun onCompleted() {
            }

            override fun onError(throwable: Throwable) {
            }

            override fun onNext(entity: KuqunGroupBattleInfoEntity?) {
                if (entity != null) {
                    val data = entity.getData()
                    if (data != null && data.getStatus() == 5) {
                        Observable.just<Any?>(null).subscribeOn(Schedulers.io())
                            .map { KuqunPkProtocolManager.matchCrossRoom(2, GroupStatusManager.getInstance().getGroupId()) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, ErrorLoggingAction())
                    }
                }
            }
        })
    }

    @JvmStatic
    fun isFullMode(gameType: Int): Boolean {
        return gameType == 8
    }
}
