package com.zaltatro.dorvatia.allinone.watch.musicguess.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 获取游戏状态
 */
data class MusicGuessGetStatusEntity(
    val playing: Boolean,
    val playId: String?,
    val roundId: String?,
) : BaseEntity
