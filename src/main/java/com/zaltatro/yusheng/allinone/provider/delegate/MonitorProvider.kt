/*
 * Returns the BiEventReporter produced by a fresh call to
 * AdapterDelegateProvider.delegate.createMonitor(), or null if that call gives none.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider

class MonitorProvider {

    fun getMonitor(): BiEventReporter? {
        return AdapterDelegateProvider.delegate.createMonitor()
    }
}
