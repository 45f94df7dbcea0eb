/*
 * Plain data holder implementing BaseEntity that groups queue numbers with nested player, stream
 * and cost objects.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Its array fields are compared by reference in the generated equals and hashCode.
 */
data class RespGetTrsIfyPlayerInfo(
        val costItemResults: Array<CostItemResult>?,
        val queueSize: Int?,
        val myRank: Int?,
        val ifyPlayerInfoVoList: Array<IfyPlayerInfoVo>?,
        val id: String?,
        val splayerVo: SPlayerVo?,
        val pushStreamInfoVo: PushStreamInfoVo?
) : BaseEntity
