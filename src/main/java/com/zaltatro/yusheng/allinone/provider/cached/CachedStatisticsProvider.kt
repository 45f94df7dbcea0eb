package com.zaltatro.yusheng.allinone.provider.cached

import android.content.Context
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.StatisticsReporter

object CachedStatisticsProvider : StatisticsReporter {
    /**
     * The adapter is created once, when this object is first touched, and kept for the life of the
     * process. AdapterDelegateProvider's delegate must be set up before the first event.
     */
    private val delegate: StatisticsReporter = AdapterDelegateProvider.delegate.createStatisticsAdapter();

    override fun onEvent(
        context: Context?,
        eventId: String?,
        p1Value: String?,
        params: Map<String, String>?
    ) {
        delegate.onEvent(context, eventId, p1Value, params)
    }

    override fun onEvent(context: Context?, eventId: String?) {
        delegate.onEvent(context, eventId)
    }

    override fun reportStat(context: Context?, eventId: String?, value: String?) {
        delegate.reportStat(context, eventId, value)
    }

    override fun onEvent(eventId: String?, params: Map<String, String>?) {
        delegate.onEvent(eventId, params)
    }

    override fun onEvent(
        context: Context?,
        eventId: String?,
        value: String?,
        p1Value: String?,
        p2Value: String?
    ) {
        delegate.onEvent(context, eventId, value, p1Value, p2Value);
    }
}
