package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Answer of accepting a song order: the room's order as it stands afterwards.
 */
class YsOrderSongAcceptResultEntity : BaseEntity {
    var orderInfo: YsOrderSongRoomInfo? = null
}
