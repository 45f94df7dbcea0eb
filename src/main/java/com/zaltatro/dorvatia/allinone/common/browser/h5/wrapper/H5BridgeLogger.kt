package com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest
import com.zaltatro.dorvatia.allinone.common.helper.WebViewRenderReporter

class H5BridgeLogger(delegate: WebViewClientDelegate?) :
    H5WebViewClientDelegate(delegate) {

    override fun shouldOverrideUrlLoading(
        webView: WebViewHost?,
        request: WebRequest?
    ): Boolean {
        val url = webView?.url
        val description = webView?.toString()
        val isMainFrame = request?.isForMainFrame ?: false
        WebViewRenderReporter.reportRenderProcessGone(url, description, isMainFrame)
        return true
    }
}
