/*
 * Data class whose three nullable fields default to non-null values, so it constructs without
 * arguments.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class UserSelectInfoVO(
        var roundId: String? = "",
        var userAnswer: String? = "",
        var userBurstLightCount: Int? = 0
) : BaseEntity
