/*
 * Reports analytics events through four onEvent overloads, ranging from a bare event ID to extra
 * string values or a parameter map, plus a separate reportStat call that takes one parameter.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

import android.content.Context

interface StatisticsReporter {
    fun onEvent(context: Context?, eventId: String?, value: String?, p1Value: String?, p2Value: String?)
    fun onEvent(context: Context?, event_id: String?)
    fun onEvent(eventId: String?, params: Map<String, String>?)
    fun onEvent(context: Context?, eventId: String?, p1Value: String?, params: Map<String, String>?)
    fun reportStat(context: Context?, eventId: String?, param1: String?)
}
