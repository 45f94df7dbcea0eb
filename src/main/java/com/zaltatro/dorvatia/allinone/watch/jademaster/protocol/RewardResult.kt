/*
 * Immutable data holder implementing BaseEntity for one result's type, code, amount and text
 * fields, all nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RewardResult(
        val type: String?,
        val code: Int?,
        val amount: Int?,
        val contents: String?,
        val orderNum: String?,
        val factorId: String?
) : BaseEntity
