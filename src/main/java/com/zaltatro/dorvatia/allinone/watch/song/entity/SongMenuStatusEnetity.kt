package com.zaltatro.dorvatia.allinone.watch.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Desc : 直播间歌单数据
 */
data class SongMenuStatusEnetity(
        var enable: Boolean = false
) : BaseEntity
