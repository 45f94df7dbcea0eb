/*
 * Wraps a YsOrderSongRoomInfo with a songOrderId typed as Int, while YsOrderSongRoomInfo.Song
 * holds its songOrderId as Long.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongResultEntity : BaseEntity {
    var orderInfo: YsOrderSongRoomInfo? = null
    var songOrderId: Int? = 0
}
