/*
 * Carries a room's id, live status and star-leave flag as a BaseMarker event, with a mutable
 * consumed flag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 直播间状态的event
 */
class LiveRoomStatusEvent(
    public val roomId: Long,
    public val liveStatus: Int,
    public val isStarLeave: Boolean
): BaseMarker {
    /**
     * Starts false on every new event and is writable by any holder.
     */
    var consumed = false

}
