/*
 * Immutable result holding nullable cost items, queue size, own rank, player entries and a numeric
 * id.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class InfoResult(
    val costItemResults: Array<CostItemResult>?,
    val queueSize: Int?,
    val myRank: Int?,
    val ifyPlayerInfoVoList: Array<IfyPlayerInfoVo>?,
    val id: Long?
) : BaseEntity
