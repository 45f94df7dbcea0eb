/*
 * A combat rank entry in which every field is nullable, so readers must handle absent values.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class CombatRank(
    val rank: Int?,
    val soldierName: String?,
    val soldierId: Long?
) : BaseEntity
