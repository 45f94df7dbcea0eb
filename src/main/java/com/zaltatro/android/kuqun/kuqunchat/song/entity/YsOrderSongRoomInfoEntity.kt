/*
 * Holds a single nullable YsOrderSongRoomInfo as songInfo, null until set.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongRoomInfoEntity : BaseEntity {
    var songInfo: YsOrderSongRoomInfo? = null
}
