/*
 * Integer codes for a recording's state; the two codes before recording starts are negative.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

object HighLightScenseRecordStatus : BaseEntity {
    const val NONE = -1
    const val START_RECORD = -2
    const val RECORDING = 0
    const val RECORD_SUCCESS = 1
    const val RECORD_FAIL = 2
}
