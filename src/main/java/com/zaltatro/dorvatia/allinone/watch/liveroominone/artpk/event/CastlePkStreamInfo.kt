/*
 * Pairs a nullable business id string with its nullable params payload.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CastlePkStreamInfo(
    val businessId: String?,
    val params: CastlePkParams?

) : BaseEntity
