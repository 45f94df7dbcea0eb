/*
 * Immutable player entry with nullable id, nickname and numeric fields, its cost items, and a task
 * type defaulting to 0.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class IfyPlayerInfoVo(
    val id: String?,
    val nickName: String?,
    val kugouId: Long?,
    val second: Int?,
    val ucostItemResultList: Array<CostItemResult>?,
    val taskType: Int = 0
) : BaseEntity
