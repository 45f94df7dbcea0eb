package com.zaltatro.dorvatia.allinone.watch.follow

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 视频榜单信息
 */
data class VideoRankInfoEntity(
    val videoId: String = "",
    val rank: Int = 0,
    val num: Long = 0L
) : BaseEntity
