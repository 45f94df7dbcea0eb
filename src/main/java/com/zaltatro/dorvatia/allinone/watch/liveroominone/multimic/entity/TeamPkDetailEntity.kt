package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 双端pk详细数据结构
 */
data class TeamPkDetailEntity(
    /**
     * 红队人员列表
     */
    val reds: MutableList<TeamPkMicStarEntity> = ArrayList(),
    /**
     * 蓝队人员列表
     */
    val blues: MutableList<TeamPkMicStarEntity> = ArrayList(),
    /**
     * 备战区列表
     */
    val standbys: MutableList<TeamPkMicStarEntity> = ArrayList(),
    /**
     * 发起方的kugouId
     */
    var luanchUserKugouId: Long = 0,
    /**
     * 倒计时时间
     */
    var countdown: Long = 0,
) : BaseEntity {

    /**
     * 联动麦的具体成员
     */
    data class TeamPkMicStarEntity(
        val kugouId: Long,
        val nickName: String,
        val userLogo: String,
        val isAdd: Boolean = false,
    ) : BaseEntity
}
