/*
 * Mutable BaseEntity data holder for an answer record: ids, both answer strings, a result code and
 * counters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * All parameters have defaults, so a no-argument constructor exists.
 */
data class MusicPKAnswer(
    var questionId: String? = "",
    var starKugouId: Long = 0L,
    var starAnswer: String? = "",
    var questionAnswer: String? = "",
    var answerResult: Int = 0,
    var addScore: Int = 0,
    var meetDouble: Int = 0,
    var answerIndex: String? = "",
    var userRightAddCall: Int = 0,
    var burstLightAddCall: Int = 0
) : BaseEntity
