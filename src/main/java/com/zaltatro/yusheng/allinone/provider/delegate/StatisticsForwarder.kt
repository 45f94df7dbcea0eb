/*
 * Forwards each statistics call, with its arguments unchanged and nulls included, to a
 * StatisticsReporter obtained from AdapterDelegateProvider.instance.delegate at call time. No
 * adapter is kept. Every method asks createStatisticsAdapter() for a fresh one, so whatever
 * delegate is current at that moment handles the event.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.content.Context
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.StatisticsReporter

object StatisticsForwarder : StatisticsReporter {
    override fun onEvent(
        context: Context?,
        eventId: String?,
        p1Value: String?,
        params: Map<String, String>?
    ) {
        // A new adapter is created for this single event and then dropped. Null context, id,
        // values or an empty map go through as given.
        AdapterDelegateProvider.instance.delegate.createStatisticsAdapter()
            .onEvent(context, eventId, p1Value, params)
    }

    override fun onEvent(eventId: String?, params: Map<String, String>?) {
        AdapterDelegateProvider.instance.delegate.createStatisticsAdapter()
            .onEvent(eventId, params)
    }

    override fun onEvent(context: Context?, eventId: String?) {
        AdapterDelegateProvider.instance.delegate.createStatisticsAdapter()
            .onEvent(context, eventId)
    }

    override fun reportStat(context: Context?, eventId: String?, value: String?) {
        AdapterDelegateProvider.instance.delegate.createStatisticsAdapter()
            .reportStat(context, eventId, value)
    }

    override fun onEvent(context: Context?, eventId: String?, value: String?, p1Value: String?, p2Value: String?) {
        AdapterDelegateProvider.instance.delegate.createStatisticsAdapter()
            .onEvent(context, eventId, value, p1Value, p2Value);
    }
}
