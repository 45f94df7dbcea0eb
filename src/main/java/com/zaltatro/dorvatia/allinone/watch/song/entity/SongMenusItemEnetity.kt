package com.zaltatro.dorvatia.allinone.watch.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Desc : 已点歌曲
 */
data class SongMenusItemEnetity(
        var songName: String? = "",
        var author_name: String? = "",
        var coverUrl: String? = "",
        var singStatus: String? = ""
) : BaseEntity
