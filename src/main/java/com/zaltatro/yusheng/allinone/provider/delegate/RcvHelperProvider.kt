/*
 * Implements LiveRcvGateway by forwarding URL loading, risk-control checks and listener
 * registration to the adapter from createYSRCVHelperAdapter(). The adapter is fetched again for
 * each call.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRcvGateway

class RcvHelperProvider : LiveRcvGateway {

    /**
     * Results arrive only through the callbacks. None of these methods returns a value or invokes
     * a callback itself.
     */
    override fun loadUrl(url: String, callback: LiveRcvGateway.UrlCallback) {
        AdapterDelegateProvider.delegate.createYSRCVHelperAdapter().loadUrl(url, callback)
    }

    override fun checkRiskControl(riskControlData: String, callback: LiveRcvGateway.RcvCallback) {
        AdapterDelegateProvider.delegate.createYSRCVHelperAdapter().checkRiskControl(riskControlData, callback)
    }

    /**
     * eventID is passed as given. How repeated registrations for the same eventID are handled is
     * left to the adapter.
     */
    override fun registerRcvListener(eventID: String, rcvCallback: LiveRcvGateway.RcvCallback) {
        AdapterDelegateProvider.delegate.createYSRCVHelperAdapter().registerRcvListener(eventID, rcvCallback)
    }

}
