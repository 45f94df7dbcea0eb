package com.zaltatro.dorvatia.allinone.watch.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Desc : 已点歌曲
 */
data class SongMenusListEnetity(
        var list: MutableList<SongMenusItemEnetity>? = null
) : BaseEntity
