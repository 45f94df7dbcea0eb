/*
 * Holds one pitch sample tied to playback, with a position and a duration in milliseconds and a
 * pitch value, each defaulting to zero.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

data class LyricPitchInfo(
    var playPositionMs: Long = 0,
    var playDurationMs: Long = 0,
    var realPitch: Int = 0
) : BaseMarker {

    /**
     * The printed label differs from the class name, so log searches must use the string shown
     * here.
     */
    override fun toString(): String {
        return "YsKtvLyricPitchInfo(playPositionMs=$playPositionMs, playDurationMs=$playDurationMs," +
                " realPitch=$realPitch)"
    }
}
