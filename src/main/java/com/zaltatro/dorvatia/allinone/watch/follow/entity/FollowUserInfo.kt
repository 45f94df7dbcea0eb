/*
 * Declares the read-only view of a followed user or anchor: live and room-type flags, logo and
 * nickname, singer level and extras, intimacy, live preview, party-room status and rich level.
 * Each implementer decides where every value comes from. Nullable returns mark data that may be
 * missing. getUserLogo and getSingerExtEntity are non-null, so they must always return a value.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.PartyRoomStatus
import com.zaltatro.dorvatia.allinone.watch.category.entity.StarKingEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity

/**
 * 我的关注-用户主播信息
 */
interface FollowUserInfo {

    /**
     * 是否在直播
     */
    fun isLiving(): Boolean

    /**
     * 是否为直播间类型
     */
    fun isChannelRoom(): Boolean

    /**
     * 主播logo
     */
    fun getUserLogo(): String

    /**
     * 主播是否是歌手
     */
    fun isStar(): Boolean

    fun getStarKingEntity(): StarKingEntity?

    /**
     * 主播歌手级别
     */
    fun getStarLevel(): Int

    fun isYSRoom(): Boolean

    /**
     * 主播昵称
     */
    fun getNickname(): String?

    /**
     * 是否是电台主播
     */
    fun isRadioRoom(): Boolean

    /**
     * 主播是否特别关注
     */
    fun isSpecialFollow(): Boolean

    /**
     * Two separate party-room statuses are exposed, this one and the video party-room one below;
     * each may be null on its own.
     */
    fun getPartyRoomStatus(): PartyRoomStatus?

    fun getVideoPartyRoomStatus(): PartyRoomStatus?

    /**
     * 是否为官方歌手
     */
    fun isOfficialSinger(): Boolean

    /**
     * 亲密度信息
     */
    fun getIntimacyInfo(): IntimacyInfoEntity?

    /**
     * 直播预览信息
     */
    fun getLivePreviewInfo(): CategoryAnchorInfo.livePreviewInfo?

    //用户新版关注
    fun isFollowV2(): Boolean

    //用户等级
    fun getRichLevel(): Int

    /**
     * The room label is nullable, unlike getUserLogo, so callers must handle its absence.
     */
    fun getRoomLabel(): String?

    fun getIntimacyVo(): IntimacyVo?

    fun getSingerExtEntity(): SingerExtEntity
}
