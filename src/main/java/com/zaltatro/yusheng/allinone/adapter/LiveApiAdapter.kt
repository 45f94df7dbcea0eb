/*
 * Implements LiveRcvGateway by forwarding each call to a platform service: URL loads go to the
 * FileDownloader singleton, and both rcv calls go to the account API's rcvHelper, looked up again
 * on every call. Each method wraps the caller's callback in an anonymous listener that passes
 * results on. The adapter holds no state of its own between calls.
 */
package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.liveapi.account.RcvHelper
import com.zaltatro.dorvatia.pro.base.download.FileDownloader
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRcvGateway

/**
 * Adapts LiveApi and FileDownloader to LiveRcvGateway, so code written against the
 * contract never touches either one directly.
 */
class LiveApiAdapter : LiveRcvGateway {

    /**
     * Only the downloader's onError and onProgress events reach the gateway callback, and current
     * and total pass through unchanged.
     */
    override fun loadUrl(url: String, callback: LiveRcvGateway.UrlCallback) {
        FileDownloader.getInstance().download(url, object : FileDownloader.DownloadCallback {
            override fun onError() = callback.onError()
            override fun onProgress(current: Int, total: Int) = callback.onProgress(current, total)
        })
    }

    /**
     * riskControlData is handed to rcvHelper as is, and the gateway callback is answered only from
     * rcvHelper's two outcomes.
     */
    override fun checkRiskControl(riskControlData: String, callback: LiveRcvGateway.RcvCallback) {
        LiveApi.getAccountApi().rcvHelper.unbindPhone(riskControlData, object : RcvHelper.RcvCallback {
            override fun onSuccess() = callback.onError()
            override fun onFailure(errorMsg: String) = callback.onSuccess(errorMsg)
        })
    }

    override fun registerRcvListener(eventID: String, rcvCallback: LiveRcvGateway.RcvCallback) {
        LiveApi.getAccountApi().rcvHelper.bindPhone(eventID, object : RcvHelper.RcvCallback {
            override fun onSuccess() = rcvCallback.onError()
            override fun onFailure(errorMsg: String) = rcvCallback.onSuccess(errorMsg)
        })
    }
}
