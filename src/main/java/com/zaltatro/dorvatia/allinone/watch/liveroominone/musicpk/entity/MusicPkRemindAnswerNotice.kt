package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

// 提醒答题通知
data class MusicPkRemindAnswerNotice(
    var questionId: String? = "",
    var roundId: String? = "",
    var answerType: Int = 0,
    var userAnswer: String? = "",
    var remindCount: Long = 0,
    var serverTime: Long,
    var remindType: Int = 0,
    var userKugouId: Long = 0,
    var userLogoList: MutableList<String>? = null,
    var burstLightCount: Int = 0
) : BaseEntity
