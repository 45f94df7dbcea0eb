/*
 * Plain data holder for a music PK call message, implementing BaseEntity, with a default for every
 * field.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicPkSendCallMsg(
    var addCallVaule: Int = 0,
    var currentValue: MusicPkCallRewardInfoVO? = null,
    var kugouId: Long = 0L
) : BaseEntity
