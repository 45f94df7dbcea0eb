/*
 * Pairs an integer command with two flags, a timestamp and song info that callers set after
 * construction, defaulting to false, false, 0 and null.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * @Description: 点歌消息事件
 */
class SongCommandEvent(val command: Int) : BaseMarker {
    var primaryFlag = false
    var secondaryFlag = false
    var timestamp: Long? = 0L
    var songInfo: YsOrderSongInfo? = null

    companion object
}
