package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Description   音乐PK某个问题的选项实体类
 */
data class MusicPKQuestionOptions(
    // 选项编号
    var number: String = "",
    // 选项内容
    var optionsContent: String = "",
    // 提醒数量
    var remindCount: Long = 0,
    // 用户logo列表
    var userLogoList: List<String>? = null,
    // 爆灯数量
    var burstLightCount: Int? = 0
) : BaseEntity
