/*
 * Holds one live forecast entry: its start and end times, display text, content and appointment
 * state, where isAppoint equal to 1 counts as appointed.
 */
package com.zaltatro.dorvatia.callbackstar.subscribe.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class RecentLiveForecastEntity : BaseEntity {
    var startTime: Long = 0
    var endTime: Long = 0
    var timeText: String = ""
    var content: String = ""
    var isAppoint: Int = 0
    var appointId: String = ""

    var dataType: Int = 2
    //提醒时间
    var noticeTime: Int = 0
    var tipNum: Int = 3

    fun isAppointed(): Boolean = isAppoint == 1
}
