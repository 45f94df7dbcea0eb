/*
 * Shows a gift's H5 page in an embedded web view and passes the page's commands to the host
 * through a Handler. bindViews must run first to find the container and loading panel.
 * showGiftBanner then looks up the cached banner, builds a URL with room and gift parameters, and
 * loads it, creating the browser lazily. While loading, the panel is shown and the web view
 * hidden; onClose swaps them back and reports success, while a page error dismisses everything.
 * Each load is timed from loadStartTime and reported to the APM tracer at most once.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftCache
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.common.apm.auto.BaseApmTracer
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.browser.BrowserController
import com.zaltatro.dorvatia.allinone.browser.WebLogicCallbackAdapter
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.yusheng.h5.WebLogicDelegate
import com.zaltatro.yusheng.pr.util.GameUrlBuilder
import com.zaltatro.yusheng.widget.browser.YSWebView
import org.json.JSONObject
import java.util.TreeMap

class GiftStoreWebViewDelegate(
    private val activity: Activity,
    private val handler: Handler?
) {
    companion object {
        private const val TAG = "GiftStoreWebViewDelegate"
    }

    /**
     * Both views stay null until bindViews; every use is null-safe, so calls made before binding
     * change nothing on screen.
     */
    private var container: View? = null
    private var panel: View? = null
    private var browser: BrowserController? = null

    /**
     * Built once on first use; each handler returns early when the activity is finishing, so no
     * view work runs during teardown.
     */
    private val callback: WebLogicCallbackAdapter by lazy {
        object : WebLogicCallbackAdapter() {
            override fun onCommand(command: H5Command) {
                super.onCommand(command)
                if (checkActivityFinished())
                    return
                // Command numbers match the codes registered in ensureBrowser; any other code
                // falls through the when without effect, and exceptions from a handler are caught
                // here.
                try {
                    when (command.cmd) {
                        10263 -> hideContainer(command.content)
                        10265 -> onGiftRefresh(command.content)
                        10266 -> onGiftCommandIgnored(command.content)
                        10267 -> onGiftClose(command.content)
                    }
                } catch (e: Exception) {
                }
            }

            override fun onClose() {
                super.onClose()
                if (checkActivityFinished())
                    return
                // loadStartTime is non-zero only between loadUrl and the first report, so a second
                // close or error after that does nothing.
                if (loadStartTime > 0) {
                    hidePanel()
                    showWrapper()
                    reportLoad(true, "", "02", 0)
                }
            }

            override fun onPageError(code: Int) {
                super.onPageError(code)
                if (checkActivityFinished())
                    return
                if (loadStartTime > 0) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "onPageError code = $code")
                    }
                    hidePanel()
                    // Unlike onClose, this also stops and refreshes the browser and notifies the
                    // host.
                    dismiss()
                    reportLoad(false, "E1", "02", code)
                }
            }

            override fun onCodeWithUri(code: Int, uri: Uri?) {
                super.onCodeWithUri(code, uri)
                // Any code delivered with a URI is handled as a page error.
                onPageError(code)
            }
        }
    }

    fun bindViews(view: View?) {
        if (view == null)
            return
        container = view.findViewById(R.id.gift_store_web_container)
        panel = view.findViewById(R.id.gift_store_loading)
    }

    fun isGiftShowing(): Boolean {
        // E.g. the container visible with the panel gone and the web view hidden gives false.
        return container?.visibility == View.VISIBLE && (panel?.visibility == View.VISIBLE || wrapperVisible)
    }

    private fun ensureBrowser() {
        // The browser is built only once, and only if the bound container holds the web view;
        // otherwise loadUrl returns without loading.
        if (browser == null && findWebView() != null) {
            val args = Bundle().apply {
                putBoolean("key_from_liveroom", true)
            }
            WebLogicDelegate(activity, args).let {
                it.setDefaultHandler(callback)
                it.attachView(container)
                // H5 commands handled in onCommand
                it.registerCodes(
                    10263,
                    10265,
                    10266,
                    10267
                )
                browser = it
            }
        }
    }

    private fun findWebView() = container?.findViewById<View>(R.id.gift_store_web_view) as? YSWebView

    fun showGiftBanner(item: GiftItem?) {
        val banner = SpecialGiftCache.findBanner(item)
        val url = banner?.containerInfo?.containerH5
        // A banner without an H5 URL hides the container instead of loading anything.
        if (banner != null && !url.isNullOrEmpty()) {
            container?.visibility = View.VISIBLE
            val params = TreeMap<String, Any?>()
            params["isYs"] = 1
            params["showCustomRocket"] = 0
            params["giftId"] = banner.giftId
            params["theme"] = KuQunThemeColors.getChatBgType()
            params["bizType"] = banner.bannerBizType
            // The anchor and room ids come from the shared group status at the moment of the call.
            params["starKugouId"] = GroupStatusManager.getInstance().anchorId
            params["roomId"] = GroupStatusManager.getInstance().teamId
            val finalUrl = GameUrlBuilder.buildUrl(url, params)
            loadUrl(finalUrl)
        } else {
            container?.visibility = View.GONE
        }
    }

    fun dismiss() {
        container?.visibility = View.GONE
        // The browser is stopped and refreshed but kept, so the next load reuses it.
        browser?.onStop()
        browser?.refresh()
        // tell the host the gift page was closed
        handler?.sendEmptyMessage(100)
    }

    private var currentUrl: String? = null
    private var loadStartTime: Long = 0
    private fun loadUrl(url: String) {
        // The browser must exist before loading; the timer is set only after the load is issued
        // and the panel swapped in.
        ensureBrowser()
        if (browser == null)
            return
        currentUrl = url
        browser!!.loadUrl(url)
        showPanel()
        hideWrapper()
        loadStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * isGiftShowing reads this flag rather than the view itself.
     */
    private var wrapperVisible = false

    private fun showWrapper() {
        wrapperVisible = true
        browser?.webViewHost?.setVisibility(View.VISIBLE)
    }

    private fun hideWrapper() {
        wrapperVisible = false
        // INVISIBLE rather than GONE keeps the web view laid out while its page loads.
        browser?.webViewHost?.setVisibility(View.INVISIBLE)
    }

    private fun showPanel() {
        panel?.visibility = View.VISIBLE
    }

    private fun hidePanel() {
        panel?.visibility = View.GONE
    }

    private fun reportLoad(isSuc: Boolean, te: String?, position: String, fs: Int) {
        // The trace is back-dated to loadStartTime and ends now; a failure also records the error
        // tag, position, code and current URL, and the timer is cleared in every case.
        if (loadStartTime > 0) {
            val timeEnd = SystemClock.elapsedRealtime()
            BaseApmTracer.getDefault().startTraceAt("111671", loadStartTime)
            if (!isSuc) {
                BaseApmTracer.getDefault().addAttribute("111671", "te", te)
                BaseApmTracer.getDefault().addAttribute("111671", "position", position)
                BaseApmTracer.getDefault().addAttribute("111671", "fs", fs.toString())
                if (!TextUtils.isEmpty(currentUrl)) {
                    BaseApmTracer.getDefault().addAttribute("111671", "para1", currentUrl)
                }
            }
            val state = if (isSuc) "1" else "0"
            BaseApmTracer.getDefault().addAttribute("111671", "state", state)
            BaseApmTracer.getDefault().stopTraceAt("111671", timeEnd)
        }
        loadStartTime = 0
    }

    private fun checkActivityFinished(): Boolean {
        return activity.isFinishing
    }

    fun release() {
        KgLog.logDebugWithTag(TAG, "release")
        // The handler is detached before the browser is destroyed; clearing browser lets a later
        // loadUrl build a fresh one through ensureBrowser.
        browser?.setDefaultHandler(null)
        browser?.onDestroy()
        browser = null
    }

    private fun hideContainer(json: JSONObject?) {
        // Hides only the container; the browser keeps running and the host gets no message, unlike
        // dismiss.
        container?.visibility = View.GONE
    }

    private fun onGiftRefresh(json: JSONObject?) {
        // The cache is patched before the host is told, so a refresh it triggers reads the new
        // level.
        SpecialGiftCache.updateGiftLevel(json)
        // ask the host to refresh the gift list
        handler?.sendEmptyMessage(99)
    }

    private fun onGiftClose(json: JSONObject?) {
        // tell the host the gift was closed from H5
        handler?.sendEmptyMessage(98)
    }

    private fun onGiftCommandIgnored(json: JSONObject?) {
        // Not interested.
    }
}
