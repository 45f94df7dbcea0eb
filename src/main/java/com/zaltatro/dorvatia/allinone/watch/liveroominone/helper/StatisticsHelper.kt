/*
 * Thin wrappers that pass numeric values to StatisticsEvents.onEvent as strings, together with the
 * current session parameters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

object StatisticsHelper {
    fun reportEvent(context: Context?, eventId: String?, value: Int) {
        // The single value goes in the first slot, and the second slot is sent as an empty string.
        StatisticsEvents.onEvent(context, eventId, value.toString(), "", StatisticsEvents.getSessionParams())
    }

    fun reportEventInt(context: Context?, eventId: String?, value: Int) {
        reportEvent(context, eventId, value)
    }

    fun reportEvent(context: Context?, event: String?, value1: Long, value2: Long) {
        StatisticsEvents.onEvent(context, event, value1.toString(), value2.toString(), StatisticsEvents.getSessionParams())
    }
}
