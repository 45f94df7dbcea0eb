/*
 * Plain data holder for one star's PK figures: logo, right-question count, score, ids, seasonLevel
 * and desc.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Only seasonLevel can be null; every other field is non-null with a default.
 */
data class MusicPkSimpleStarInfo(
    var kugouId: Long = 0L,
    var userLogo: String = "",
    var rightQuestionCount: Int = 0,
    var score: Long = 0,
    var userId: Long = 0L,
    var seasonLevel: MusicPkSeasonLevel? = null,
    var desc: String = ""
) : BaseEntity
