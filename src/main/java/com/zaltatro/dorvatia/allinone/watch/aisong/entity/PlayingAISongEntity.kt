/*
 * Models a playing song and a float window; both nested parts are nullable, so either can be
 * absent independently.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PlayingAISongEntity(
    var song: Song? = null,
    var floatWindows: FloatWindow? = null,
) : BaseEntity {

    /**
     * Ids default to 0 and strings to empty, so absent fields never leave nulls here.
     */
    data class Song(
        var songId: Long = 0,
        var songName: String = "",
        var songHash: String = "",
        var producerKugouId: Long = 0,
        var producerNickname: String = "",
        var producerUserLogo: String = "",
    ) : BaseEntity

    /**
     * Holds a single Int show value that defaults to 0.
     */
    data class FloatWindow(
        var show: Int = 0,
    ) : BaseEntity

}
