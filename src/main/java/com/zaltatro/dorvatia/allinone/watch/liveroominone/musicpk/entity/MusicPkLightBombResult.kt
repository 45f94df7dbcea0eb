/*
 * Holds a music PK light-bomb result as mutable, nullable fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * userLogoList alone defaults to null; the rest default to zero or empty.
 */
data class MusicPkLightBombResult(
    var remindCount: Int? = 0,
    var chatMsg: String? = "",
    var burstLightCount: Int? = 0,
    var userLogoList: List<String>? = null,
    var userBurstLightCount: Int? = 0,
    var addCallValue: Int? = 0,
    var remindType: Int? = 0
) : BaseEntity
