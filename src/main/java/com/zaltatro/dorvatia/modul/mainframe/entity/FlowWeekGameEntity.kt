/*
 * Holds an H5 page URL, a ticket count to add and a room id.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class FlowWeekGameEntity(
    var h5Url: String = "",
    var addTicketNum: Int,
    var roomId: Long
) : BaseEntity
