/*
 * Carries the id, hash, name and singer of a song to play.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

data class PlayAISongEvent(
    val songId: Long,
    val songHash: String,
    val songName: String,
    var singerName: String
) : BaseMarker
