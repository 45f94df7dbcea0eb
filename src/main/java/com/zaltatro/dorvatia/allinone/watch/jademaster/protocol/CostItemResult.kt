/*
 * Nullable type, code, amount and contents, compared by value as a data class.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CostItemResult(val type: String?, val code: Int?, val amount : Int?, val contents : String?) : BaseEntity
