/*
 * Holds the response passed to requestUserNotifyInfo's callback, with every field nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RespGetUserNotifyInfo(
    val playerRank: PlayerRank?,
    val combatRank: CombatRank?,
    val skin: Skin?,
) : BaseEntity
