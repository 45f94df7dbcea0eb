/*
 * Song guide data with nullable flags, a cover URL and tips; it counts as invalid when tips is
 * null or empty.
 */
package com.zaltatro.dorvatia.allinone.watch.music.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MusicSongGuideEntity(
    val show: Boolean?,
    val hasFav: Boolean?,
    val coverUrl: String?,
    val tips: ArrayList<String>?
) : BaseEntity {
    val isDataInvalid: Boolean
        get() = tips.isNullOrEmpty()
}
