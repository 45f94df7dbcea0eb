/*
 * Holds a soldier's id, image, name, value and limit flag, all nullable, so readers must handle
 * absence.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CombatPower(
    val soldierId: Long?,
    val soldierImg: String?,
    val value: Long?,
    val limit: Boolean?,
    val soldierName: String?
) : BaseEntity
