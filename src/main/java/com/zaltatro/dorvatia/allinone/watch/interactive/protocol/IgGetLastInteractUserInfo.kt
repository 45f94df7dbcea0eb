/*
 * Carries the queue size, own rank, ids, cost results and player data.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Generated equals and hashCode compare the array field by reference, not by contents.
 */
data class IgGetLastInteractUserInfo(
    val costItemResults: Array<IgCostItemResult>?,
    val queueSize: Int?,
    val myRank: Int?,
    val id: Long?,
    val ruleId: Long?,
    val uplayerVo: IgUPlayerVo?
) : BaseEntity
