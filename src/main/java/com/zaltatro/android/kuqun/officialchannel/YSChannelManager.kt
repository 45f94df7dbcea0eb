/*
 * Holds the official channel's state in one process-wide object: status flags, room and live-star
 * info, the current and listed programs, and sets of followed ids, muted members and recorded
 * summary keys. Most checks compare ids with the live star's kugouId from liveStarInfo, so they
 * stay false until that info is set. notifyProgramList stores a loaded program list and tells each
 * registered ProgramObserver the outcome. reset returns the state to its start values and drops
 * the observers, so observers must register again afterwards. OfficialChannelChecker answers room
 * and role questions by reading the same state.
 */
package com.zaltatro.android.kuqun.officialchannel

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelNextPlanInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelRoomInfo
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.util.UrlUtil
import com.zaltatro.yusheng.allinone.YSFacade

/**
 * 官方频道的数据管理
 *
 */
object YSChannelManager {
    /**
     * Exposed as a static field, so Java callers can reach the object as
     * YSChannelManager.instance.
     */
    @JvmField
    val instance = this


    /**
     * 当前选择房间
     */
    var selectedChannel = -1

    /**
     * 频道是否有效
     */
    var channelActive = false

    /**
     * 频道数据是否已经加载
     */
    var loaded = false

    /**
     * 是否正在直播
     */
    var playing = false

    /**
     * 是否可以互动
     */
    var interactive = false

    /**
     * 官方频道房间状态信息
     */
    var roomInfo: YSChannelRoomInfo? = null

    /**
     * 官方频道星主信息模型
     */
    var liveStarInfo: YSChannelLiveStarInfo? = null

    /**
     * 直播间的节目单
     */
    var currentProgram: KuqunOcProgramListEntity? = null

    /**
     * 下一条直播
     */
    var nextPlanInfo: YSChannelNextPlanInfo? = null

    /**
     * 更新的官方id
     */
    var updateTime: Long = 0

    /**
     * 同步时间
     */
    var syncTime: Long = 0


    /**
     * 节目单最新的页码
     */
    var pageIndex: Int = 0


    /**
     * 节目单列表
     */
    var programList: MutableList<KuqunOcProgramListEntity>? = null
        /**
         * Only notifyProgramList replaces this list; reset empties it in place and keeps the same
         * reference.
         */
        private set

    val followedUsers = HashMap<Long, Long>()

    /**
     * 频道里被禁麦的用户id
     */
    private val mutedMembers = HashSet<Long>()


    /**
     * 官方直播间中直播节目的关注用户id列表
     */
    private val followedIds = mutableListOf<Long>()

    /**
     * 官方频道聊天中发送的信组映射关系
     */
    private val summaryKeys = mutableListOf<String>()

    /**
     * 节目单观察者
     */
    private val observers = arrayListOf<ProgramObserver>()


    /**
     * 每位星主上次提示跳转的时间（kugouId -> 毫秒）
     */
    val lastJumpNoticeTime = HashMap<Long, Long>()

    fun isChannelActive(): Boolean = channelActive

    fun isInteractive(): Boolean = interactive

    /**
     * 当前播放的直播是否由指定的星主进行
     */
    fun isLiveFor(kugouId: Long): Boolean {
        // With no liveStarInfo the live id is 0, so the kugouId > 0 check makes this false for
        // every id.
        return channelActive && kugouId > 0 && getLiveKugouId() == kugouId
    }

    /**
     * 是否已关注指定用户
     */
    fun isFollowing(followId: Long): Boolean {
        // Non-positive ids and the current user's own id count as followed, so no follow state is
        // offered for them.
        if (followId <= 0L || followId == UserInfoHelper.getUserId()) {
            return true
        }
        if (followedIds.contains(followId)) {
            return true
        }
        // 以节目单中最后一个匹配的节目为准
        var isFollow = false
        // Scans the whole list, so the last matching entry wins: if two entries for id 1001 hold
        // true and then false, the result is false; with no match it stays false.
        programList?.forEach { programEntity ->
            if (programEntity.starInfo?.kugouId == followId) {
                isFollow = programEntity.isFollow
            }
        }
        return isFollow

    }

    /**
     * 关注
     */
    private fun addFollowedId(followId: Long) {
        // Non-positive ids are ignored and the contains check keeps each id in the list at most
        // once.
        if (followId > 0 && !followedIds.contains(followId)) {
            followedIds.add(followId)
        }
    }

    /**
     * 取消关注
     */
    private fun removeFollowedId(followId: Long) {
        if (followId > 0 && followedIds.isNotEmpty()) {
            followedIds.remove(followId)
        }
    }

    /**
     * 关注状态更新
     *
     * @param isFollow      是否关注
     * @param followId      用户id
     */
    fun updateFollow(isFollow: Boolean, followId: Long) {
        if (isFollow) {
            addFollowedId(followId)
        } else {
            removeFollowedId(followId)
        }
        // Only the live star's follow state is copied onto currentProgram; other programList
        // entries keep their own flag, which isFollowing consults only after followedIds.
        if (followId > 0 && followId == getLiveKugouId()) {
            if (KgLog.isDebug()) {
                KgLog.d("YSChannelManager", "updateFollowLiveStar followId = $followId, isFollow = $isFollow")
            }
            currentProgram?.isFollow = isFollow
        }
    }

    /**
     * 禁麦状态更新
     */
    fun setMemberMuted(muted: Boolean, kugouId: Long) {
        // Set semantics make repeated calls with the same state have no further effect.
        if (muted) {
            mutedMembers.add(kugouId)
        } else {
            mutedMembers.remove(kugouId)
        }
    }

    fun isLiveForSelf(): Boolean = isLiveFor(YSFacade.getKugouId())

    /**
     * 获取星主群ID
     */
    fun getGroupId(): Int = liveStarInfo?.groupId ?: 0

    /**
     * 获取当前频道主播kugou id
     */
    fun getLiveKugouId(): Long = liveStarInfo?.kugouId ?: 0L

    /**
     * 判断当前明星的开放状态
     */
    fun isGroupStatusEnabled(): Boolean {
        // Needs a live star (id above 0) and the owner-ready flag from GroupStatusManager.
        return getLiveKugouId() > 0 && GroupStatusManager.getInstance().isOwnerReady
    }

    /**
     * 判断当前明星的开放状态
     */
    fun isSelfGroupStatusEnabled(): Boolean {
        return isLiveForSelf() && GroupStatusManager.getInstance().isOwnerReady
    }

    fun getSummary(): String {
        return currentProgram?.summary ?: ""
    }

    fun getShowDetail(): String {
        return currentProgram?.showDetail ?: ""
    }


    /**
     * 获取频道封面URL
     *
     */
    fun getChannelPictureUrl(): String {
        return roomInfo?.channelPicture ?: ""
    }

    /**
     * 获取明星信息
     */
    fun getCurrentStarInfo(): StarInfo? = currentProgram?.starInfo

    /**
     * 判断是否为最后一组
     */
    fun isLastProgram(): Boolean {
        // indexOf gives -1 when currentProgram is null or not in the list, which never equals size
        // - 1; with 3 programs and the current one at index 2, the result is true.
        return if (programList.isNullOrEmpty()) {
            false
        } else {
            programList?.indexOf(currentProgram) == programList?.size?.minus(1)
        }

    }

    /**
     * 获取官方频道结束直播推送的文案
     *
     * @return 推送文案
     */
    fun getPushContent(): String {
        // Returns an empty string while the channel is inactive, even if roomInfo still holds
        // text.
        if (!channelActive) return ""
        return roomInfo?.pushContent ?: ""
    }

    /**
     * 获取官方频道直播时候推送的分享图地址
     *
     * @return 分享图地址
     */
    fun getSharePictureUrl(): String {
        if (!channelActive) return ""
        // A null sharePicture is passed to fixImageUrl as an empty string.
        return UrlUtil.fixImageUrl(roomInfo?.sharePicture ?: "")
    }

    fun isLiveAndPlaying(): Boolean {
        return channelActive && playing
    }

    /**
     * Keys have the form "type-kugouId", e.g. type 2 and id 1001 give "2-1001"; non-positive ids
     * report as recorded so callers treat them as done.
     */
    fun isSummaryRecorded(type: Int, kugouId: Long): Boolean {
        if (kugouId <= 0) return true
        if (summaryKeys.isEmpty()) return false
        return summaryKeys.contains("$type-$kugouId")
    }

    /**
     * Matches only keys recorded with the same summary; "2-1001" and "2-1001-text" are separate
     * entries.
     */
    fun isSummaryRecorded(type: Int, kugouId: Long, summary: String): Boolean {
        if (kugouId <= 0) return true
        if (summaryKeys.isEmpty()) return false
        return summaryKeys.contains("$type-$kugouId-$summary")
    }

    /**
     * Keys are added at most once and the list only grows until reset.
     */
    fun recordSummary(type: Int, kugouId: Long) {
        if (kugouId <= 0) return
        val key = "$type-$kugouId"
        if (!summaryKeys.contains(key)) {
            summaryKeys.add(key)
        }
    }

    fun recordSummary(type: Int, kugouId: Long, summary: String) {
        if (kugouId <= 0) return
        val key = "$type-$kugouId-$summary"
        if (!summaryKeys.contains(key)) {
            summaryKeys.add(key)
        }
    }

    /**
     * On success the list is stored even when null or empty, and observers get cleared or loaded;
     * on failure the old list stays and observers get the error message, in registration order.
     */
    fun notifyProgramList(programList: MutableList<KuqunOcProgramListEntity>?, isLoadOk: Boolean, errMsg: String) {
        if (isLoadOk) {
            this.programList = programList
            if (programList.isNullOrEmpty()) {
                observers.forEach { it.onProgramsCleared() }
            } else {
                observers.forEach { it.onProgramsLoaded(programList) }
            }
        } else {
            observers.forEach { it.onProgramsFailed(errMsg) }
        }
    }

    /**
     * Duplicate registrations are dropped, so each observer gets one callback per notification.
     */
    fun addObserver(observer: ProgramObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    /**
     * pageIndex and lastJumpNoticeTime are not touched here and keep their values.
     */
    fun reset() {
        selectedChannel = -1
        channelActive = false
        loaded = false
        playing = false
        interactive = false
        roomInfo = null
        liveStarInfo = null
        currentProgram = null
        nextPlanInfo = null
        updateTime = 0
        syncTime = 0
        summaryKeys.clear()
        observers.clear()
        programList?.clear()
        followedIds.clear()
        followedUsers.clear()
        mutedMembers.clear()
    }

    /**
     * Exactly one of these callbacks runs for each notifyProgramList call.
     */
    interface ProgramObserver {
        fun onProgramsCleared()
        fun onProgramsLoaded(programList: List<KuqunOcProgramListEntity>)
        fun onProgramsFailed(errorMsg: String)
    }


    /**
     * 当前房间与官方频道的关系：频道是否开启、当前用户是否频道的星主或房主
     */
    object OfficialChannelChecker {

        @JvmStatic
        fun isEnabled(): Boolean = channelActive

        /**
         * Needs roomInfo as well as the active flag; isOfficialRoom and isInOfficialChannel return
         * the same result.
         */
        @JvmStatic
        fun isOfficialChannel(): Boolean = channelActive && roomInfo != null

        @JvmStatic
        fun isOfficialRoom(): Boolean = isOfficialChannel()

        @JvmStatic
        fun isInOfficialChannel(): Boolean = isOfficialChannel()

        /** 当前用户是否正在频道里直播的星主 */
        @JvmStatic
        fun isCurrentUserStar(): Boolean = isLiveForSelf()

        @JvmStatic
        fun isChannelLiveStar(): Boolean = isLiveForSelf()

        @JvmStatic
        fun getStarInfo(): StarInfo? = getCurrentStarInfo()

        @JvmStatic
        fun getPictureUrl(): String = getChannelPictureUrl()

        /** 频道房间的房主或正在直播的星主 */
        @JvmStatic
        fun isOfficialUser(kugouId: Long): Boolean {
            // Unlike isOfficialOwner, the room-owner branch here does not check channelActive; the
            // live-star branch does, through isLiveFor.
            val info = roomInfo ?: return false
            return kugouId > 0 && (kugouId == info.roomKugouId || isLiveFor(kugouId))
        }

        /** 当前用户是否频道房间的房主 */
        @JvmStatic
        fun isOfficialOwner(): Boolean {
            val info = roomInfo ?: return false
            val self = YSFacade.getKugouId()
            // Requires a positive id for the current user, so an unset id never matches an owner
            // id of 0.
            return channelActive && self > 0 && self == info.roomKugouId
        }

        /**
         * Either the room owner or the star currently live for the current user may manage.
         */
        @JvmStatic
        fun hasManagePermission(): Boolean = isOfficialOwner() || isLiveForSelf()

        @JvmStatic
        fun isFollowed(kugouId: Long): Boolean = isFollowing(kugouId)
    }
}
