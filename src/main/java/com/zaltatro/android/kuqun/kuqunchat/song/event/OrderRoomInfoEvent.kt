/*
 * Wraps nullable room info, which only the class itself could reassign after construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo

/**
 * @Description: 点歌房的信息更新
 */
class OrderRoomInfoEvent(orderInfo: YsOrderSongRoomInfo?) {
    var orderInfo = orderInfo
        private set
}
