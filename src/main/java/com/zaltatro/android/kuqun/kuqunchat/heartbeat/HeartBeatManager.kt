package com.zaltatro.android.kuqun.kuqunchat.heartbeat

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate.CertificateCacheData
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult.Animate
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult.FinalUser
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult.SelectResult
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.SeatNumComparator
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult.HeartBeadRankInfo
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat.HeartPairInfo
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat.PairSumComparator
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog

object HeartBeatManager {
    @JvmField
    val instance = this


    var roomId: String? = null
    var currentUserId = 0L
    var mode = 1
    val state: KuQunMultiLiveSeatInfo = KuQunMultiLiveSeatInfo()

    var pendingIndex: Int = 0
    var rankCompleted = false
    var rankInfo: HeartBeadRankInfo? = null
    var animates: MutableList<Animate>? = null
    var selectResults: MutableList<SelectResult>? = null //选人结果
    var userValues: HashMap<Long, Long>? = null
    var pairs: MutableList<Pair<HeartPairInfo, HeartPairInfo>>? = null//心动选择
    var finalUser: FinalUser? = null
    var lastSendTime = 0L
    /** True while a heart-beat data request (HeartBeatManager2.requestHeartBeatData) is in flight. */
    var isLoading = false
    var endTime = 0L
    var certificate: CertificateCacheData? = null
    var userRank = 0//自己的排名
    var rankTotal = 0//排名总人数
    var remainTimeMillis = 0L//本阶段剩余时间
    var remainTimeUpdatedAt = 0L//剩余时间的同步时刻(elapsedRealtime)
    var successAnimId = 0//成功动画id
    var failAnimId = 0//失败动画id

    val isGroupSpeakable get() =
        GroupStatusManager.getInstance().hasManagePermission()
    val isGroupAdminRole get() =
         GroupStatusManager.getInstance().isLinkAnchor

    val isSelfUser get() =
        UserInfoHelper.getUserId() > 0L && currentUserId == UserInfoHelper.getUserId()
    val isSelfMember get() =
        KuQunGroupMembersManager.getInstance().isActiveMember(UserInfoHelper.getUserId())
    fun isMember(userId: Long) = KuQunGroupMembersManager.getInstance().isActiveMember(userId)
    fun isRoomIdMatch(roomId: String?) =
        TextUtils.equals(this.roomId, roomId) || TextUtils.isEmpty(this.roomId) || TextUtils.isEmpty(roomId)

    /**
     * 消费掉挂起的序列 , 并返回是否命中当前序列
     */
    fun tryConsumePending(userId: Long, number: Int, seatId: Int): Boolean {
        if (mode != 3) return false
        if (userId == UserInfoHelper.getUserId()) {
            if (seatId == 1)
                pendingIndex = 0
            return true
        }
        if (seatId == 1 && number == pendingIndex) {
            pendingIndex = 0
            return true
        }
        return false
    }

    val isActiveState: Boolean get() = isSettlementMode || isEndingMode
    val isRankingMode: Boolean get() = mode == 3
    val isSettlementMode: Boolean get() = mode == 4//结算中
    val isEndingMode: Boolean get() = mode == 5//结束
    val hasRankUsers: Boolean get() = !rankInfo?.users.isNullOrEmpty()

    fun clearSelectData() {
        selectResults?.clear()
        pairs?.clear()
    }

    fun setRankInfo(rankInfo: HeartBeadRankInfo?, isMutex: Boolean) {
        this.rankInfo = rankInfo
        this.rankCompleted = isMutex
    }

    fun setResultAnimIds(successAnimId: Int, failAnimId: Int) {
        this.successAnimId = successAnimId
        this.failAnimId = failAnimId
    }

    fun setUserRankAndTotal(userRank: Int, rankTotal: Int) {
        this.userRank = userRank
        this.rankTotal = rankTotal
    }

    /**
     *  配置动画
     */
    @Suppress("UNCHECKED_CAST")
    fun updateAnimates(animates: List<Animate>?) {
        this.animates?.clear()
        animates ?: return
        this.animates = animates as MutableList<Animate>
    }

    fun getAnimateForScore(cur: Int): Animate? {
        val list = animates
        if (list.isNullOrEmpty() || cur < 0) return null
        for (i in list.indices) {
            val animate = list[i]
            if (cur < animate.min) {
                animate.level = i + 1
                return animate
            }
        }
        if (cur >= list.last().min) {
            val last = list.last()
            last.level = list.size
            return last
        }
        return null
    }

    fun getAnimateForValue(cur: Long): Animate? {
        val list = animates
        if (list.isNullOrEmpty() || cur < 0) return null
        for (i in list.indices) {
            val animate = list[i]
            if (cur >= animate.min && cur < animate.max) {
                animate.level = i + 1
                return animate
            }
        }
        if (cur >= list.last().max) {
            val last = list.last()
            last.level = list.size
            return last
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    fun updateSelectResults(selectResults: List<SelectResult>?) {
        this.selectResults?.clear()
        selectResults ?: return
        this.selectResults = (selectResults as MutableList<SelectResult>).also { saveResults ->
            if (saveResults.size > 1)
                saveResults.sortWith(SeatNumComparator())
            for (result in saveResults) {
                KuQunGroupMembersManager.getInstance().updateUserValue(result.userId, result.userValue)
            }
        }
    }

    fun updatePairs(pairs: MutableList<Pair<HeartPairInfo, HeartPairInfo>>?) {
        this.pairs?.clear()
        pairs ?: return
        this.pairs = pairs
    }

    fun isPairsEmpty(): Boolean {
        return pairs.isNullOrEmpty()
    }

    fun containsPairType(type: Int): Boolean {
        if (isActiveState) {
            val pairList = pairs ?: return false
            if (pairList.isNotEmpty()) {
                for (result in pairList) {
                    if (type == result.first.seatIndex || type == result.second.seatIndex)
                        return true
                }
            }
        }
        return false
    }

    /*
          没有选人结果返回-1
       */
    fun findPairType(userId: Long): Int {
        if (isActiveState) {
            val pairList = pairs ?: return -1
            if (pairList.isNotEmpty()) {
                for (result in pairList) {
                    if (result.first.isSameUser(userId)) {
                        return result.first.seatIndex
                    }
                    if (result.second.isSameUser(userId)) {
                        return result.second.seatIndex
                    }
                }
            }
        }
        return -1
    }

    fun resolvePairType(ownerType: Int): Int {
        val type = findPairType(UserInfoHelper.getUserId())
        return if (type > 0) type else ownerType
    }

    fun sortPairsFor(userId: Long, selectValue: Int) {
        if (!isActiveState) return
        val pairList = pairs ?: return
        if (pairList.isEmpty()) return
        var has = false
        for (pair in pairList) {
            if (pair.first.updateScore(userId, selectValue) || pair.second.updateScore(userId, selectValue)) {
                has = true
                break
            }
        }
        //是否跟新了
        if (has && pairList.size > 1) {
            pairList.sortWith(PairSumComparator())
        }
    }

    fun clearCertificate() {
        certificate = null
    }

    fun reset() {
        if (KgLog.isLogEnabled()) KgLog.e("heartlogh", "重置心动单例！ --- :")
        GroupStatusManager.getInstance().setManagePermission(false)
        state.reset()
        mode = 1
        currentUserId = 0L
        pendingIndex = 0
        lastSendTime = 0L
        endTime = 0L
        userValues?.clear()
        animates?.clear()
        setUserRankAndTotal(0, 0)
        setRankInfo(null, false)
        finalUser = null
        clearSelectData()
    }
}
