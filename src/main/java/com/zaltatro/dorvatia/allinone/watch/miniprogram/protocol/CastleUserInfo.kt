/*
 * One rank record, with an integer rank defaulting to 0 and an optional combat rank.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class CastleUserInfo(
    val rank: Int = 0,
    val combatRank: CombatRank?
) : BaseEntity
