/*
 * Declares the contract that LiveApiAdapter implements: two rcv calls answered through
 * RcvCallback, and a URL load reporting through UrlCallback.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

interface LiveRcvGateway {

    interface RcvCallback {
        fun onError()
        /**
         * The message may be null.
         */
        fun onSuccess(errorMsg: String?)
    }

    /**
     * It reports only errors and progress counts and has no completion event.
     */
    interface UrlCallback {
        fun onError()
        fun onProgress(current: Int, total: Int)
    }

    fun registerRcvListener(eventID: String, rcvCallback: RcvCallback)
    fun checkRiskControl(riskControlData: String, rcvCallback: RcvCallback)
    fun loadUrl(url: String, callback: UrlCallback)
}
