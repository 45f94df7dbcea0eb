/*
 * Holds the match-result response delivered to requestGetResult's callback; every field is
 * nullable, and data-class equals compares its array fields by reference.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RespGetResult(
    val result: Int?,
    val player: Player?,
    val reward: Array<Reward>?,
    val mvp: Mvp?,
    val jumpInfo: JumpInfo?,
    val combatPower: Array<CombatPower>?,
    val teamFight: TeamFight?,
) : BaseEntity
