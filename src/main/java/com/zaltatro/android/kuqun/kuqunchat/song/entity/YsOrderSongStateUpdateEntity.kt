/*
 * Combines an Int status and a Long serverTime with the nested FromUser, ToStar and Song types of
 * YsOrderSongRoomInfo, each nullable.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongStateUpdateEntity : BaseEntity {
    var status: Int = 0
    var serverTime: Long = 0
    var fromUser: YsOrderSongRoomInfo.FromUser? = null
    var toStar: YsOrderSongRoomInfo.ToStar? = null
    var song: YsOrderSongRoomInfo.Song? = null
}
