/*
 * Status-change payload for a music-guess game. As a data class, only playId and roundId take part
 * in equals, hashCode and copy, while the overridden toString lists every field.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicGuessGameStatusChangeEntity(
    val playId: String?,
    val roundId: String?,
) : BaseEntity {

    var starKugouId: Long = 0
    var type: Int = 0
    var toast: Int = 0
    var toastText: String? = ""

    fun needToast() = toast == 1

    val isGamePlaying get() = type == 1

    override fun toString(): String {
        return "MusicGuessGameStatusChangeEntity(playId=$playId, roundId=$roundId, starKugouId=$starKugouId, type=$type, toast=$toast, toastText=$toastText)"
    }

}
