/*
 * Interface through which a state manager reads up to count cached room ids and passes back room
 * ids with a count.
 */
package com.zaltatro.dorvatia.media.mobilelive.slideroom

import com.zaltatro.dorvatia.media.mobilelive.SlideRoomStateManager

/**
 * 直播间候播源的操作接口
 */
interface SlideRoomCacheSource: SlideRoomStateManager.RoomStatusCallback {

    fun getCachedRoomIds(count: Int): List<Int>

    fun queryRoomStatus(roomIds: Set<Long?>, count: Int)

}
