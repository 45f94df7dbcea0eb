package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom

/**
 * The room list of the play square's game tab: the rows of its adapter (rooms, the last-page
 * footer, the loading or failed placeholder).
 */
interface RoomListDelegate : RefreshDelegate {

    /** Shows [rooms] (the whole list); [hasMore] when another page follows. */
    fun setRoomList(rooms: List<MPSquareGameRoom>?, hasMore: Boolean)

    fun clearData()

    fun scrollToTop()

    fun setFooterVisible(visible: Boolean)

    fun setHasMore(hasMore: Boolean)

    /** A load failed; with [showStatus] the list (empty) shows the failed placeholder that a tap retries. */
    fun onLoadFailed(showStatus: Boolean, noNetwork: Boolean)

    fun isDataEmpty(): Boolean
}
