/*
 * Carries one face-check result, with status, type, error code and message, token and data, as a
 * plain event for EventBus. Fields default to zero or empty strings.
 */
package com.zaltatro.ks.result

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * @ClassName: KsResultEvent
 */
class KsResultEvent : BaseMarker {
    var status: Int = 0

    var type: Int = 0

    var errNo: Int = 0

    var errMsg: String = ""

    var token: String = ""

    var data: String = ""

    /**
     * Labels get a "ks" prefix, errNo shows as ksErrNo, and the three string fields are wrapped in
     * single quotes, for example ksErrMsg='timeout'.
     */
    override fun toString(): String {
        return "KSResultEvent{" +
                "ksStatus=" + status +
                ", ksType=" + type +
                ", ksErrNo=" + errNo +
                ", ksErrMsg='" + errMsg + '\''.toString() +
                ", ksToken='" + token + '\''.toString() +
                ", ksData='" + data + '\''.toString() +
                '}'.toString()
    }
}
