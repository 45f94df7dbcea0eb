/*
 * Decides whether a room list item or its playback info counts as playback, treating only type 1
 * as such, and maps a playback type to a numeric code.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.common

import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo
import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackType
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity

object RoomPlayBackHelper {

    @JvmStatic
    fun isPlayBack(entity: MobileLiveRoomListItemEntity?): Boolean {
        return isPlayBack(entity?.roomPlayBackInfo)
    }

    @JvmStatic
    fun isPlayBack(info: RoomPlayBackInfo?): Boolean {
        return info?.playBackType == 1
    }

    /**
     * Type 1 yields 12; every other type, including unknown ones, yields 0.
     */
    @JvmStatic
    fun getPlayBackCode(@RoomPlayBackType playBackType: Int): Int {
        return when (playBackType) {
            1 -> 12
            else -> 0
        }
    }
}
