/*
 * Model of the entrance response; every nested object may be null except reportInfo, which must be
 * supplied at construction.
 */
package com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class SupportEntranceEntity(
    val show: Boolean,
    val title: String?,
    val status: String?,
    val reserveInfo: ReserveInfo?,
    val roundInfoList: ArrayList<RoundInfo>?,
    val currentRoundInfo: RoundInfo?,
    val reportInfo: ReportInfo
): BaseEntity
