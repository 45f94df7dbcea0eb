/*
 * Holds a song's name, singer and cover URL, each possibly null.
 */
package com.zaltatro.dorvatia.allinone.watch.music.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MusicSongDataEntity(
    val songName: String?,
    val singerName: String?,
    val coverUrl: String?
) : BaseEntity
