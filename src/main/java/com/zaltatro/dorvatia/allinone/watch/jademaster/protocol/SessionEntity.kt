/*
 * Holds one config session. JadeDataManager treats the first session with taskType 1 as the super
 * session.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class SessionEntity(
    val taskType: Int = 0,
    val giftId: Long = 0,
    val ruleId: Long?,
    val baseId: Long = 0,
    val enterLarImg: String?,
    val enterSmlImg: String?,
    val percent: Int = 0
) : BaseEntity
