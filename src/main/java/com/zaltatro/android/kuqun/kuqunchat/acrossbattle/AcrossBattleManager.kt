/*
 * Holds the cross-room battle state in one process-wide object: the two sides' ids and aliases,
 * this user's seat index, the active stream id and a started flag, plus a ten-slot seat table and
 * a nine-slot player table. Mode, role and battle-state queries read GroupStatusManager each time
 * rather than caching it. Seat and player updates come in through setGuestSeats, refreshSeats,
 * syncPlayerStreams, removePlayer and updatePlayerStatus, and several of these end by asking
 * KuQunGroupMembersManager to rebuild its multi-seat data. clearBattle returns everything to
 * empty.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.AcrossBattleLinkInfo
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.AcrossBattleSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils
import com.zaltatro.common.utils.KgLog

/**
 * PK 状态管理
 */
object AcrossBattleManager {
    @JvmField
    val instance = this


    /**
     * A side counts as this room when its id is positive and equal to the current groupId.
     */
    var primaryMemberId = 0
    var secondaryMemberId = 0

    /**
     * Zero means no seat: isMySeat never matches while it is 0.
     */
    var mySeatIndex = 0

    /**
     * An empty alias makes the display getters fall back to the numeric id.
     */
    var primaryAlias = ""
    var secondaryAlias = ""

    /**
     * Only markBattleStartedIfHost sets this and only clearBattle clears it; resetFields leaves it
     * untouched.
     */
    var battleStarted = false

    /**
     * 当前跨房流id
     */
    var currentStreamId = ""

    /**
     * 是否处于跨房模式
     */
    val isAcrossBattleRoom: Boolean
        get() = GroupStatusManager.getInstance().isGameType8

    /**
     * Reads the same pkState that battleState returns, so in this mode admin means state 1 and
     * owner means state 2.
     */
    fun isGroupAdmin(): Boolean =
        GroupStatusManager.getInstance().isGameType8 && GroupStatusManager.getInstance().pkState == 1

    fun isGroupOwner(): Boolean =
        GroupStatusManager.getInstance().isGameType8 && GroupStatusManager.getInstance().pkState == 2

    val hasGroupMembers: Boolean
        get() = KuQunGroupMembersManager.getInstance().memberCount > 0

    val hasGuestSpeakers: Boolean
        get() {
            if (!hasGroupMembers) {
                return false
            }
            // Checks only indices 6 through 9; a seat with no info counts as user id 0.
            for (i in 6..9) {
                if (seatInfos[i]?.userId ?: 0L > 0) {
                    return true
                }
            }
            return false
        }

    fun isPrimaryMemberSelf(): Boolean {
        return primaryMemberId > 0 && primaryMemberId == GroupStatusManager.getInstance().groupId
    }

    fun isSecondaryMemberSelf(): Boolean {
        return secondaryMemberId > 0 && secondaryMemberId == GroupStatusManager.getInstance().groupId
    }

    fun isSelfOnSeat(): Boolean {
        // Uses the non-short-circuit or, so both checks always run.
        return isPrimaryMemberSelf() or isSecondaryMemberSelf()
    }

    /**
     * 跨房状态：房间处于跨房模式
     */
    fun isGroupStatusActive(): Boolean = isAcrossBattleRoom

    /**
     * The across battle keeps its state in GroupStatusManager.pkState, with the same values as
     * the group battle (GroupBattleUtils.STATUS_*). Outside the across-battle mode it reads as none.
     */
    private fun battleState(): Int {
        return if (isAcrossBattleRoom) GroupStatusManager.getInstance().pkState else GroupBattleUtils.STATUS_NONE
    }

    /** 已发起跨房对战 */
    fun isAcrossBattleLaunched(): Boolean = battleState() != GroupBattleUtils.STATUS_NONE

    /** 已发起且未结算 */
    fun isAcrossBattleRunning(): Boolean {
        // Running means launched but not yet settled.
        val state = battleState()
        return state != GroupBattleUtils.STATUS_NONE && state != GroupBattleUtils.STATUS_SETTLED
    }

    /** 双方正在对战 */
    fun isAcrossBattleActive(): Boolean = GroupBattleUtils.isFightingStatus(battleState())

    /**
     * Same result as isAcrossBattleActive.
     */
    fun isInBattle(): Boolean = isAcrossBattleActive()

    /** 正在播放跨房流 */
    fun isBattleStreamPlaying(): Boolean = !TextUtils.isEmpty(currentStreamId)

    fun isMySeat(rank: Int): Boolean {
        return mySeatIndex > 0 && mySeatIndex == rank
    }

    fun isSeatStreamMine(rank: Int, streamId: String?): Boolean {
        // All three must hold: cross-room mode, a positive seat equal to rank, and a matching
        // non-empty stream id.
        return GroupStatusManager.getInstance().isGameType8 && isMySeat(rank) && isCurrentStreamId(streamId)
    }

    fun isCurrentStreamId(streamId: String?): Boolean {
        if (streamId == null) {
            return false
        }
        // Two empty ids never match, so an unset currentStreamId can never be reported as current.
        return streamId.isNotEmpty() && currentStreamId.isNotEmpty() && streamId == currentStreamId
    }

    fun getPrimaryDisplay(): String {
        // Prefers the alias, then a positive id as text, else an empty string; for example alias
        // "" and id 42 gives "42".
        return if (!TextUtils.isEmpty(primaryAlias)) primaryAlias else if (primaryMemberId > 0) primaryMemberId.toString() else ""
    }

    /**
     * The own side gets the groupId and the other side gets rank; for example true, 3 with groupId
     * 100 sets primary 100, secondary 3 and mySeatIndex 3.
     */
    fun assignSelfSeat(selfIsPrimary: Boolean, rank: Int) {
        if (selfIsPrimary) {
            primaryMemberId = GroupStatusManager.getInstance().groupId
            secondaryMemberId = rank
        } else {
            primaryMemberId = rank
            secondaryMemberId = GroupStatusManager.getInstance().groupId
        }
        mySeatIndex = rank
    }

    fun getSecondaryDisplay(): String {
        return if (!TextUtils.isEmpty(secondaryAlias)) secondaryAlias else if (secondaryMemberId > 0) secondaryMemberId.toString() else ""
    }

    /**
     * Clears the scalar fields only; the seat and player tables survive until clearBattle.
     */
    fun resetFields() {
        primaryMemberId = 0
        secondaryMemberId = 0
        mySeatIndex = 0
        primaryAlias = ""
        secondaryAlias = ""
        currentStreamId = ""
    }

    //==================================================================================================

    val seatInfos = arrayOfNulls<AcrossBattleSeatInfo>(10)

    /**
     * Indexed by rank 0 to 8; slot 0 is the first player used by setPlayerInfo and
     * getFirstPlayerId, and removePlayer and updatePlayerStatus skip it. The ten-slot seatInfos
     * table beside it is indexed 0 to 9.
     */
    val playerInfos = arrayOfNulls<KuQunMultiLiveSeatInfo>(9)

    fun isFirstSeatMember(member: KuQunMember): Boolean {
        return playerInfos[0]?.isMemberId(member.member_id) ?: false
    }

    /**
     * Searches indices 5 through 9, one more slot than hasGuestSpeakers and getGuestSeatIndex
     * check.
     */
    fun isGuestSeatMember(memberId: Long): Boolean {
        if (memberId <= 0) {
            return false
        }
        for (i in 5..9) {
            if (seatInfos[i]?.userId == memberId) {
                return true
            }
        }
        return false
    }

    fun isSeatStatusAvailable(memberId: Long): Boolean {
        return if (seatInfos.isEmpty() || memberId == 0L) {
            // Takes the first slot, other than 0 and 5, holding the member and reports whether its
            // muteLabel is 2; no match gives false. An Int argument selects the rank overload.
            false
        } else seatInfos.indices.firstOrNull { it != 0 && it != 5 && seatInfos[it]?.userId == memberId }
                ?.let { seatInfos[it]?.muteLabel == 2 } ?: false
    }

    fun isSeatStatusAvailable(rank: Int): Boolean {
        if (seatInfos.isEmpty() || rank <= 0 || rank > 10) {
            return false
        }
        // rank is 1-based: rank 1 reads index 0 and rank 10 reads index 9.
        return seatInfos[rank - 1]?.muteLabel == 2
    }

    fun getSeatUserIdAt(rank: Int): Long {
        if (seatInfos.isEmpty() || rank <= 0 || rank > 10) {
            return 0
        }
        // Uses the same 1-based mapping, giving 0 for an empty or out-of-range seat.
        return seatInfos[rank - 1]?.userId ?: 0
    }

    fun setSeatInfo(index: Int, seatInfo: AcrossBattleSeatInfo) {
        // Indices 10 and up are ignored; negative indices are not filtered.
        if (index >= 10)
            return
        seatInfos[index] = seatInfo
    }

    fun setSeatStatusAt(index: Int, status: Int) {
        if (index >= 10)
            return
        // A missing seat is created first, so setting the status keeps any user id already there.
        val seatInfo = seatInfos[index] ?: AcrossBattleSeatInfo()
        seatInfo.muteLabel = status
        seatInfos[index] = seatInfo
    }

    fun setSeatUserIdAt(index: Int, userId: Long) {
        if (index >= 10)
            return
        // Creates the seat when missing, keeping any existing muteLabel.
        val seatInfo = seatInfos[index] ?: AcrossBattleSeatInfo()
        seatInfo.userId = userId
        seatInfos[index] = seatInfo
    }

    /**
     * 根据排位获取索引
     */
    fun getSeatIndex(rank: Int, isSecondarySeats: Boolean): Int {
        if (rank <= 0) {
            return -1
        }
        // The primary side searches indices 1 to 4 and the secondary side 6 to 9, since the end is
        // exclusive; for example rank 2 stored at index 7 on the secondary side returns 7, and not
        // found gives -1.
        val start = if (isSecondarySeats) 6 else 1
        val end = if (isSecondarySeats) 10 else 5
        for (i in start until end) {
            val option = seatInfos[i]
            if (option != null && option.seatNum == rank) {
                return i
            }
        }
        return -1
    }

    /**
     * 根据索引获取排位
     */
    fun getRank(index: Int): Int {
        return when {
            // Out of range gives 0 while an empty slot gives -1, so callers can tell the two
            // apart.
            index < 0 || index >= 10 -> 0
            else -> seatInfos[index]?.seatNum ?: -1
        }
    }

    fun getGuestSeatIndex(memberId: Long): Int {
        if (memberId <= 0) {
            return -1
        }
        for (i in 6..9) {
            if (seatInfos[i]?.userId == memberId) {
                return i
            }
        }
        return -1
    }

    fun logSeats() {
        if (KgLog.isLogEnabled()) {
            // Null slots are logged as the text "null".
            for (seat in seatInfos) {
                KgLog.logErrorWithTag("AcrossBattleManager", seat.toString())
            }
        }
    }

    //==================================================================================================

    fun setPlayerInfo(playerInfo: KuQunMultiLiveSeatInfo) {
        setPlayerInfoAt(playerInfo, 0)
    }

    fun setPlayerInfoAt(playerInfo: KuQunMultiLiveSeatInfo, index: Int) {
        // Indices outside 0 to 8 are dropped silently.
        if (index in 0..8) {
            playerInfos[index] = playerInfo
        }
    }

    fun fillEmptyPlayerInfos(force: Boolean) {
        for (i in playerInfos.indices) {
            // With force every slot, slot 0 included, is replaced; without it only nulls are
            // filled, and each new entry's state is set to mySeatIndex.
            if ((playerInfos[i] == null) or force) {
                playerInfos[i] = KuQunMultiLiveSeatInfo()
                playerInfos[i]?.state = mySeatIndex
            }
        }
    }

    fun getFirstPlayerId(): Long {
        return playerInfos[0]?.memberId ?: 0
    }

    /**
     * 按排位排序后重建 5-9 号席位
     */
    fun setGuestSeats(infoList: MutableList<KuQunMultiLiveSeatInfo>) {
        if (infoList.size > 1) {
            // Sorts the caller's list in place by ascending rank.
            infoList.sortWith(SeatIndexComparator())
        }
        val size = infoList.size
        // Indices 5 to 9 are rebuilt from scratch, the first five sorted entries going to them in
        // order; for example ranks [3,1] become [1,3], so index 5 gets rank 1, index 6 gets rank 3
        // and 7 to 9 stay empty. Entries past the fifth are ignored.
        for (i in 5..9) {
            seatInfos[i] = AcrossBattleSeatInfo()
            if (size > (i - 5)) {
                seatInfos[i]?.userId = infoList[i - 5].memberId
                seatInfos[i]?.seatNum = infoList[i - 5].rank
            }
        }
    }

    fun refreshSeats(infoList: MutableList<KuQunMultiLiveSeatInfo>) {
        // Wiping every player slot before rebuilding the guest seats means no stale player
        // survives a full refresh.
        fillEmptyPlayerInfos(true)
        setGuestSeats(infoList)
        logSeats()
    }

    fun syncPlayerStreams(infoList: List<KuQunMultiLiveSeatInfo>,
                          removeStreamList: MutableList<AcrossBattleLinkInfo>,
                          initArea: Boolean): List<AcrossBattleLinkInfo> {
        val playStreams = ArrayList<AcrossBattleLinkInfo>()
        infoList.forEach {
            // Ranks outside 0 to 8 would fall outside playerInfos, so those entries are skipped.
            if (it.rank < 0 || it.rank > 8) {
                return@forEach
            }
            // 对嘉宾席位重新定义
            if (initArea) {
                // Only the first guest seat whose seatNum equals the rank takes the new member id.
                for (i in 5..9) {
                    if (seatInfos[i]?.seatNum == it.rank) {
                        seatInfos[i]?.userId = it.memberId
                        break
                    }
                }
                logSeats()
            }
            // 重置流
            if (!TextUtils.isEmpty(playerInfos[it.rank]?.extraInfo)
                    && playerInfos[it.rank]?.memberId != it.memberId) {
                // The old stream is queued for removal only when a different member now holds the
                // rank; the same member keeps the stream.
                removeStreamList.add(AcrossBattleLinkInfo.fromLiveSeat(playerInfos[it.rank]!!))
            }
            playerInfos[it.rank] = it
            if (!TextUtils.isEmpty(it.extraInfo)) {
                val streamInfo = AcrossBattleLinkInfo.fromLiveSeat(it)
                // The link gets 2 when the member's seat has muteLabel 2 and 1 otherwise.
                streamInfo.glamour = if (isSeatStatusAvailable(it.memberId)) 2 else 1
                playStreams.add(streamInfo)
            }
        }
        // Runs once after the loop, even for an empty list.
        refreshGroupMembers()
        return playStreams
    }

    fun removePlayer(memberId: Long): KuQunMultiLiveSeatInfo? {
        if (memberId <= 0) return null
        // Clears the first seat holding the member in any of the ten slots, even when no player
        // entry matches afterwards.
        for (item in seatInfos) {
            if (item != null && item.userId == memberId) {
                item.userId = 0
                break
            }
        }
        var index = 0
        for (item in playerInfos) {
            if (index > 0 && item != null && item.isMemberId(memberId)) {
                // A copy is returned because reset clears the stored object in place.
                val removedItem = KuQunMultiLiveSeatInfo.copyOf(item)
                item.reset()
                refreshGroupMembers()
                return removedItem
            }
            index += 1
        }
        return null
    }

    fun getOrCreatePlayerInfo(rank: Int, supportPush: Boolean): KuQunMultiLiveSeatInfo? {
        if (rank < 0 || rank > 8) return null
        // A new entry is returned without being put into playerInfos; isSupportPush is set either
        // way.
        val dstItem: KuQunMultiLiveSeatInfo = playerInfos[rank] ?: KuQunMultiLiveSeatInfo().apply {
            this.rank = rank
        }
        dstItem.isSupportPush = supportPush
        return dstItem
    }

    fun updatePlayerStatus(memberId: Long, glamour: Int): KuQunMultiLiveSeatInfo? {
        if (memberId <= 0) return null
        var index = 0
        for (item in playerInfos) {
            // Slot 0 is skipped; only the first matching player is updated and triggers a refresh.
            if (index > 0 && item != null && item.isMemberId(memberId)) {
                item.glamour = glamour
                refreshGroupMembers()
                return item
            }
            index += 1
        }
        return null
    }

    fun refreshGroupMembers() {
        KuQunGroupMembersManager.getInstance().updateMultiSeatInfo()
    }

    //==================================================================================================

    fun clearBattle() {
        // Unlike resetFields, this also clears the started flag and both tables.
        battleStarted = false
        resetFields()
        playerInfos.fill(null)
        seatInfos.fill(null)
    }

    fun markBattleStartedIfHost() {
        // Only the owner role sets the flag; for other roles it is left as it was.
        if (isGroupOwner()) {
            battleStarted = true
        }
    }

    class SeatIndexComparator<T> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int {
            // Both arguments are cast to KuQunMultiLiveSeatInfo, so other element types throw
            // ClassCastException; ranks are ordered ascending.
            return compareValues((p0 as KuQunMultiLiveSeatInfo).rank, (p1 as KuQunMultiLiveSeatInfo).rank)
        }
    }
}
