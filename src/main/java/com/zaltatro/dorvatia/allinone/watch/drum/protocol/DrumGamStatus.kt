/*
 * Immutable data class for the drum game status fields; btn, type and gid are non-null, while
 * uniqId, t1 and t2 may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class DrumGamStatus(
    val type: Int,
    val uniqId: String?,
    val t1: String?,
    val t2: String?,
    val btn: String,
    val gid: Int,
) : BaseEntity
