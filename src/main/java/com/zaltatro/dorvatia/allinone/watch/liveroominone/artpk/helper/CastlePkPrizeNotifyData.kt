/*
 * Holds a nullable Int action id and a nullable Long match id, compared by value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CastlePkPrizeNotifyData(
    val actionId: Int?,
    val matchId: Long?
) : BaseEntity
