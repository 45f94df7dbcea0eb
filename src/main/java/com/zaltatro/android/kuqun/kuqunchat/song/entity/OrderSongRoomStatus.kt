/*
 * Holds the order-song room state: whether song mode is on, who is singing and the current order
 * id, all defaulting to false or zero.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

/**
 * 点歌房间状态
 */
data class OrderSongRoomStatus(

    /** 是否在点歌模式 */
    var inSongMode: Boolean = false,

    /** 唱歌者ID */
    var singUserId: Long = 0,

    /** 点歌ID */
    var songOrderId: Long = 0,

) {


    override fun toString(): String {
        return "YsOrderSongRoomStatus(isInSongMode=$inSongMode, singUserId=$singUserId, " +
                "songOrderId=$songOrderId)"
    }
}
