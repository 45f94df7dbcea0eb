/*
 * Data class of team-related fields; puid is the only non-null field, and all the others may be
 * null.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class TeamInfo(
    val type: Int?,
    val playId: String?,
    val roomId: Long?,
    val hasNext: Int?,
    val uid: String?,
    val puid: Long,
    val text: String?
) : BaseEntity
