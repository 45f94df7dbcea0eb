package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * AI歌曲详情
 *
 */
data class AISongDetailEntity(
    /**
     * id
     */
    var songId: Long = 0,
    /**
     * 歌名
     */
    var songName: String = "",
    /**
    歌hash
     */
    var songHash: String = "",
    /**
    歌手名字
     */
    var singerName: String = "",
    var songUrl: String = "",
    /**
    歌词地址
     */
    var lyricsUrl: String = ""
) : BaseEntity
