package com.zaltatro.dorvatia.allinone.watch.starlight.proto

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 主播音乐排行信息
 */
data class GoldenMelodyRank(
        /**
         * 主播当前排名
         */
        val rank: Int = 0
) : BaseEntity
