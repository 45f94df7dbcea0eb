/*
 * Links a soldier name and id to an integer rank; any of the three may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CombatRank(
    val soldierName:String?,
    val rank: Int?,
    val soldierId: Long?
) : BaseEntity
