/*
 * Holds the state of one music PK and derives from it whether a PK is running and which mic user
 * is the local side. The side checks compare userInfo with ids read from LiveRoomInOneStaticCache,
 * so their results depend on that cache already being filled.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

data class MusicPkInfo(
    var id: String? = "",
    var pkTopic: String? = "",
    var heartTime: Long = 0,
    var pkMode: Int = 0,
    var userInfo: MusicPkMicUserInfo? = null,
    var bUserInfo: MusicPkMicUserInfo? = null,
    var roundInfo: MusicPkRoundInfo? = null,
    var scoreInfo: MutableList<MusicPKResultInfo>? = null,
    var pkVersion: Int? = null,
    var kitItemVOS: MutableList<MusicPkBuyKitItemVO>? = null,
    var callRewardInfoVO: MusicPkCallRewardInfoVO? = null
) : BaseEntity {
    /**
     * A missing round or status counts as stage 0, so this is true only for a positive stage.
     */
    fun isInPK(): Boolean = (roundInfo?.roundStatus?.stage ?: 0) > 0

    fun isAnswering(): Boolean = roundInfo?.roundStatus?.stage == 5

    /**
     * When userInfo matches the cached kugou id, the other side, bUserInfo, is the guest;
     * otherwise userInfo is.
     */
    val guestUserInfo: MusicPkMicUserInfo?
        get() = if (userInfo?.kugouId == LiveRoomInOneStaticCache.getKugouId2()) bUserInfo else userInfo

    /**
     * This is the mirror of guestUserInfo, so the two getters always return opposite users.
     */
    val starUserInfo: MusicPkMicUserInfo?
        get() = if (userInfo?.kugouId == LiveRoomInOneStaticCache.getKugouId2()) userInfo else bUserInfo

    /**
     * This matches on either kugouId or userId, while the getters above match on kugouId only.
     */
    fun isMaster(): Boolean = userInfo?.kugouId == LiveRoomInOneStaticCache.getKugouId2() || userInfo?.userId == LiveRoomInOneStaticCache.getUserId()

}
