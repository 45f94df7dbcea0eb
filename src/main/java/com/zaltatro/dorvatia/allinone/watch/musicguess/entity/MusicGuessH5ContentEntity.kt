package com.zaltatro.dorvatia.allinone.watch.musicguess.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Content pushed to the music-guess H5 page, from the all-station or the room socket message:
 * the message code and its content string.
 */
class MusicGuessH5ContentEntity : BaseEntity {
    var code: Int = 0
    var content: String? = null

    override fun toString(): String = "MusicGuessH5ContentEntity(code=$code, content=$content)"
}
