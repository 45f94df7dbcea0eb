/*
 * Immutable data holder implementing BaseEntity for one player's ids, name, client type and live
 * type, all nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class SPlayerVo(
        val kgId: Long?,
        val nickName: String?,
        val clientType: Int?,
        val roomId: Long?,
        val liveType: Int?
) : BaseEntity
