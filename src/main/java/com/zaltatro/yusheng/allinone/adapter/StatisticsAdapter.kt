/*
 * Sends statistics events to StatisticsEvents, choosing the overload that matches the arguments of
 * each contract method.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.yusheng.allinone.adapter.contract.StatisticsReporter

object StatisticsAdapter : StatisticsReporter {

    override fun reportStat(context: Context?, eventId: String?, additionalData: String?) {
        StatisticsEvents.onEvent(context, eventId, additionalData)
    }

    override fun onEvent(eventId: String?, params: Map<String, String>?) {
        // This overload has no context parameter, so it takes the application context from
        // ApplicationController.
        StatisticsEvents.onEvent(ApplicationController.getContext(), eventId, params)
    }

    override fun onEvent(context: Context?, eventId: String?, value: String?, p1Value: String?, p2Value: String?) {
        // Only p1Value and p2Value are sent on with the event id.
        StatisticsEvents.onEvent(context, eventId, p1Value, p2Value)
    }

    override fun onEvent(context: Context?, eventId: String?, p1Value: String?, params: Map<String, String>?) {
        StatisticsEvents.onEvent(context, eventId, p1Value, params)
    }

    override fun onEvent(context: Context?, event_id: String?) {
        StatisticsEvents.onEvent(context, event_id)
    }
}
