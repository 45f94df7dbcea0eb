/*
 * Maps JsonDialogHandler onto one ShareHelper built from the browser host and web view. The dialog
 * comes from a web-view screenshot share, a response JSON is shared normally, an error JSON is
 * shared directly, and a message string is shared as a URL.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.app.Dialog
import com.zaltatro.dorvatia.allinone.browser.BrowserHost
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView
import com.zaltatro.dorvatia.allinone.watch.browser.helper.ShareHelper
import com.zaltatro.yusheng.allinone.adapter.contract.JsonDialogHandler
import org.json.JSONObject

class ShareDialogHandler(controller: BrowserHost, webView: AbsFAWebView?) : JsonDialogHandler {

    /**
     * Built once per handler, so all four calls use the same helper and web view.
     */
    private val shareHelper: ShareHelper = ShareHelper(controller, webView)

    override fun createDialog(showLoading: Boolean): Dialog {
        return shareHelper.screenShotWebViewAndShare(showLoading)
    }

    override fun handleResponse(shareJson: JSONObject) {
        shareHelper.share(shareJson)
    }

    override fun handleError(shareJson: JSONObject) {
        shareHelper.shareDirectly(shareJson)
    }

    override fun showMessage(url: String) {
        shareHelper.shareUrl(url)
    }
}
