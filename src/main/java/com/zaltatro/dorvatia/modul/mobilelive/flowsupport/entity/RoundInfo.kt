/*
 * Describes one round: nullable id, name and reserve date, three support timestamps for ready,
 * start and end, and an integer status.
 */
package com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class RoundInfo(
    val id: String?,
    val name: String?,
    val reserveDate: String?,
    val supportReadyTime: Long,
    val supportStartTime: Long,
    val supportEndTime: Long,
    val status: Int
): BaseEntity
