/*
 * An entity for a negative-feedback report that pairs a user id and a list position with the
 * report itself.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport

/**
 * 负面反馈
 */
class NegativeReportConfig : BaseEntity {
    var userId // 用户id
            : Long = 0
    /**
     * A value of -1 means no position has been set.
     */
    var position // 位置
            = -1
    var negativeReport: NegativeReport? = null
}
