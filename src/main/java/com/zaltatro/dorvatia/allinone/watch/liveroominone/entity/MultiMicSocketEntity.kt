/*
 * Holds one multi-mic socket message. The type string decides the stage, and pkId decides the PK
 * state, with an empty or "0" id meaning no PK. Helper members parse the channel id, read the
 * first mic star's join time and report team PK when pkType is 2.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MultiMicSocketEntity(
        var actionId: String?,
        var multiId: String?,
        var pkId: String?,
        var lastPkId: String?,
        var layoutType: Int,
        var channelId: String?,
        var type: String?,
        var data: String?,
        var linkType: Int,
        var countdown: Long,
        var interval: Long,
        var msg: String?,
        var time: Long,
        var clanRace: MultiMicCanRace?,
        var addTime: Long,
        var redGroupsTicketTotal: Long,
        var blueGroupsTicketTotal: Long,
        var pkType: Int,
        var micStarList: List<MicStar>?) : BaseEntity {

    /**
     * Returns 0 when channelId is empty or is not a valid Long. For example, "42" gives 42 and
     * "12a" gives 0.
     */
    fun getLongChannelId(): Long {
        if (TextUtils.isEmpty(channelId)) {
            return 0
        }
        var result: Long = 0
        try {
            result = channelId!!.toLong()
        } catch (e: Exception) {
        }

        return result
    }

    fun isAfterMvp(): Boolean = isMVPStage() || isOverStage()
    val isPkMode: Boolean
        get() = !TextUtils.isEmpty(pkId) && pkId != "0" || isMVPStage()
    val isTeamPkMode: Boolean
        get() = isPkMode && pkType == 2
    val isPkIng: Boolean
        get() = !TextUtils.isEmpty(pkId) && pkId != "0"

    fun showLastPk(): Boolean = !TextUtils.isEmpty(lastPkId) && lastPkId != "0"

    /**
     * Stage checks ignore case, so "mvp" also matches.
     */
    fun isMVPStage(): Boolean = "MVP".equals(type, true)
    open val isEntering: Boolean
        get() = "START_LINK_MIC".equals(type, true)

    fun isOverStage(): Boolean = "MULTMIC_OVER".equals(type, true)
    fun curJoinTime(starUserId: Long): Long {
        // Only the first list entry is checked, so an empty list or a different first user yields
        // 0.
        if (!micStarList.isNullOrEmpty() && micStarList!![0] != null && micStarList!![0].userId == starUserId) {
            return micStarList!![0].joinTime
        }
        return 0L
    }

    val isVoteClosing: Boolean
        get() = false

    class MultiMicCanRace(
            var prefixName: String?,
            var content: String?,
            var cd: Int,
            var totalCd: Int,
            var startAdd: Int,
            var extraBonus: String?) : BaseEntity {
    }
}
