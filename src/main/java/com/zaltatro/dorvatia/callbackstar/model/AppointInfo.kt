/*
 * Immutable appointment record for one star id; every field has a default.
 */
package com.zaltatro.dorvatia.callbackstar.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class AppointInfo(val fromUserFull: Boolean = false, val starKugouId: Long = 0L, val isAppoint: Int = 0, val appointId: String = "") : BaseMarker {
    /**
     * Only 1 counts as appointed; the default 0 and any other value do not.
     */
    fun isAppointed() = isAppoint == 1
}
