/*
 * Implements the JS share dialog contract by handing each call, unchanged, to a handler obtained
 * from AdapterDelegateProvider when the object is built; this class adds no logic of its own.
 */
package com.zaltatro.yusheng.allinone.browser

import android.app.Dialog
import com.zaltatro.dorvatia.allinone.browser.BrowserHost
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.JsonDialogHandler
import org.json.JSONObject

/**
 * JS分享适配器
 *
 * @param controller 容器
 * @param view 触发浏览器
 */
class BrowserJsShareAdapter(controller: BrowserHost, view: AbsFAWebView?) : JsonDialogHandler {

    /**
     * Resolved once in the initializer, so every method on this instance uses the same handler
     * even if AdapterDelegateProvider.delegate later changes.
     */
    private val delegate: JsonDialogHandler =
        AdapterDelegateProvider.delegate.createJSShareAdapter(controller, view)

    override fun createDialog(show: Boolean): Dialog {
        return delegate.createDialog(show)
    }

    override fun handleResponse(shareJson: JSONObject) {
        delegate.handleResponse(shareJson)
    }

    override fun handleError(shareJson: JSONObject) {
        delegate.handleError(shareJson)
    }

    override fun showMessage(url: String) {
         delegate.showMessage(url)
    }
}
