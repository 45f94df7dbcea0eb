package com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 大型声入场信息实体（makeMusicListInfo）
 */
data class MakeMusicListInfo(
    val state: Long = 0L,
    val ab: Long = 0L,
    val playuuid: String = "",
    /**
     * 	歌曲名
     */
    val songName: String = "",
    /**
     * 歌曲id
     */
    val songId: String = "",
    val num: Long = 0L,
    /**
     * 本轮跟唱歌词句数
     */
    val sentenceNum: Int = 0,
    /**
     * 设置跟唱门槛等级区分
     */
    val sentenceLevel: String = ""
) : BaseEntity {

}
