/*
 * Pairs a round with its enter count, nested in the entrance response.
 */
package com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ReportInfo(
    val roundInfo: RoundInfo,
    val enterCount: Int
): BaseEntity
