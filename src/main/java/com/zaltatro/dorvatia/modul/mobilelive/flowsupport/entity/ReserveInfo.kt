/*
 * Holds the reserve and total counts carried by the entrance response.
 */
package com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ReserveInfo(
    val reserveNumber: Int,
    val totalNumber: Int
): BaseEntity
