/*
 * Flat record that combines the nested FromUser, Song and ToStar types of YsOrderSongRoomInfo with
 * price, type, snap-up status and several Long time values.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongEntity : BaseEntity {
    var fromUser: YsOrderSongRoomInfo.FromUser? = null
    var song: YsOrderSongRoomInfo.Song? = null
    var toStar: YsOrderSongRoomInfo.ToStar? = null
    /**
     * type is the only non-null field; all the rest are nullable even where they default to 0.
     */
    var type: Int = 0
    var price: Int? = 0
    var sysTime: Long? = 0
    var deadline: Long? = 0
    var expire: Long? = 0
    var snapUpStatus: Int? =0

    /**
     * 本地的唱歌倒计时标记时间
     */
    var localDeadLine: Long? = 0
}
