/*
 * Puts a second web view, built by the adapter delegate, inside this view and forwards every
 * overridden call to it unchanged. At construction the inner view is created first, detached from
 * any earlier parent and added to fill this container. Callers hold this outer view, while
 * loading, JavaScript bridging, settings, clients and lifecycle all act on the inner one.
 */
package com.zaltatro.yusheng.widget.browser

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.listener.PageListener
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView

class YSWebView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
) : AbsFAWebView(context, attrs, defaultStyle) {
    /**
     * Property initialisers run in declaration order, so this is built before the init block below
     * and attachWebView always finds it set; all three constructor arguments go straight to the
     * adapter's factory.
     */
    val faWebView: AbsFAWebView = AdapterDelegateProvider.delegate.createWebViewAdapter().createWebView(context, attrs, defaultStyle)

    init {
        attachWebView()
    }
    /**
     * A View can have only one parent, so addView would throw if the inner view were still
     * attached elsewhere.
     */
    private fun attachWebView() {
        val parent = faWebView.parent
        // removeAllViews empties the whole former parent, so any siblings of the inner view there
        // are removed as well, not just the inner view.
        if (parent is ViewGroup) {
            parent.removeAllViews()
        }
        // MATCH_PARENT in both directions makes the inner view take this container's full size.
        addView(faWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    /**
     * Returns the inner view's X5 WebView; this wrapper has none of its own.
     */
    override fun getX5WebView(): WebView {
        return faWebView.x5WebView
    }

    /**
     * From here on, each method only passes its arguments to the inner view and returns its
     * result.
     */
    override fun loadUrl(url: String?) {
        faWebView.loadUrl(url)
    }

    override fun loadUrlWithHeaders(url: String?, headers: Map<String, String?>?) {
        faWebView.loadUrlWithHeaders(url, headers)
    }

    override fun share(title: String?, desc: String?, url: String?, imageUrl: String?, platform: String?) {
        faWebView.share(title, desc, url, imageUrl, platform)
    }

    override fun getUrl(): String {
        return faWebView.url
    }

    override fun getSettings(): WebSettings {
        return faWebView.settings
    }

    override fun setCommandListener(delegate: WebViewClientDelegate?) {
        faWebView.setCommandListener(delegate)
    }

    override fun applyJsCompat(delegate: WebChromeClientDelegate?) {
        faWebView.applyJsCompat(delegate)
    }

    override fun addJavascriptInterface(obj: Any?, name: String?) {
        faWebView.addJavascriptInterface(obj, name)
    }

    override fun setReferer(referer: String?) {
        faWebView.setReferer(referer)
    }

    /**
     * Pause and resume reach the inner view only when called on this wrapper.
     */
    override fun onResume() {
        faWebView.onResume()
    }

    override fun onPause() {
        faWebView.onPause()
    }

    /**
     * Destroys only the inner view; this outer container stays in its own parent until removed
     * separately.
     */
    override fun destroy() {
        faWebView.destroy()
    }

    override fun stopLoading() {
        faWebView.stopLoading()
    }

    override fun getTitle(): String {
        return faWebView.title
    }

    override fun getFavicon(): Bitmap {
        return faWebView.favicon
    }

    override fun isSupportedUrl(url: String?): Boolean {
        return faWebView.isSupportedUrl(url)
    }

    override fun clearCache() {
        faWebView.clearCache()
    }

    override fun clearHistory() {
        faWebView.clearHistory()
    }

    override fun clearFormData() {
        faWebView.clearFormData()
    }

    override fun setPageListener(listener: PageListener?) {
        faWebView.setPageListener(listener)
    }

    override fun evaluateJavascript(script: String?, callback: ValueCallback<String?>?) {
        faWebView.evaluateJavascript(script, callback)
    }

    /**
     * Separate from loadUrlWithHeaders, whose map allows null values; each overload forwards to
     * its own counterpart on the inner view.
     */
    override fun loadUrl(url: String?, headers: Map<String, String>?) {
        faWebView.loadUrl(url, headers)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        faWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun clearAndLoadUrl(baseUrl: String?, additionalHttpHeaders: Map<String, String>?) {
        faWebView.clearAndLoadUrl(baseUrl, additionalHttpHeaders)
    }

    /**
     * Clients set here are installed on the inner view only.
     */
    override fun setWebViewClient(client: WebViewClientDelegate?) {
        faWebView.setWebViewClient(client)
    }

    override fun setWebChromeClient(client: WebChromeClientDelegate?) {
        faWebView.setWebChromeClient(client)
    }

    override fun getOriginalUrl(): String? {
        return faWebView.originalUrl
    }

    override fun isMixedLoad(url: String?): Boolean {
        return faWebView.isMixedLoad(url)
    }

    override fun removeJavascriptInterface(name: String?) {
        faWebView.removeJavascriptInterface(name)
    }

    override fun clearView() {
        faWebView.clearView()
    }

    override fun destroyWebDrawingCache() {
        faWebView.destroyWebDrawingCache()
    }

    override fun freeMemory() {
        faWebView.freeMemory()
    }
}
