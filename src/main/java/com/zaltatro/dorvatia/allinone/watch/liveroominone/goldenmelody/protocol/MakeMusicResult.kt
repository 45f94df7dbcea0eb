package com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 大型声提交结果（makeMusicResult）
 */
data class MakeMusicResult(
    /**
     * 作品状态
     */
    val state: Long = 0L,
    /**
     * 	歌曲名
     */
    val songName: String = "",
    /**
     * 歌曲id
     */
    val songId: String = "",
    /**
     * 结算数量
     */
    val settleNum: Long = 0L,
    /**
     * 排行榜名次
     */
    val settleRank: Int = 0
) : BaseEntity {
}
