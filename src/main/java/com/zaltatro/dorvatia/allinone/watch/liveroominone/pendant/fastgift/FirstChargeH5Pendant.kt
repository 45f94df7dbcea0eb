/*
 * Runs a web page as a live-room pendant and lets that page decide whether the pendant shows.
 * onInitView finds and configures the web view and keeps it hidden. onInitData then loads the
 * recharge page, unless the viewer is streaming or the pendant is blocked. The page talks back
 * through URL loads and JS prompts, which WebClient and ChromeClient forward to the H5BridgeProxy.
 * Bridge command 472 shows or hides the pendant, and a load error hides it. reset blanks the page
 * and hides the view; onViewReset and onDestroy both call it and release the bridge.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.browser.BrowserHost
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.PromptResult
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.WebStorage
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.H5BridgeProxy
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.BasePendantDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class FirstChargeH5Pendant(activity: Activity?, host: LiveRoomHost?) :
    BasePendantDelegate(activity, host), BrowserHost {



    companion object {
        private const val TAG = "H5FirstChargeDelegate"
    }

    /**
     * Set in onInitView and cleared only by release; each use is a safe call, so before onInitView
     * or after release page operations do nothing.
     */
    private var webView: FAWebView? = null
    /**
     * Created in initWebSettings with this pendant as BrowserHost; null, and so silent, until
     * then.
     */
    private var jsBridge: H5BridgeProxy? = null

    override fun onVisibilityChanged(visible: Boolean) {
        AppLog.debug(TAG, "H5FirstChargeDelegate: update: visiable=" + visible)
        webView?.apply {
            if(visible){
                visibility = View.VISIBLE
            }else {
                visibility = View.GONE
            }
        }
    }


    override fun onInitView(view: View?) {
        AppLog.debug(TAG, "H5FirstChargeDelegate: onInitViewAsync: ")
        view?.apply {
            webView = findViewById(ResourceIds.IdRes.firstChargeWebView)
            // The web view starts hidden and shows only when the pendant is made visible.
            hideWebView()
            initWebSettings()
            // For logged-out viewers the pendant is hidden, but the web view is still configured.
            if(!GlobalUser.isLoggedIn()){
                hidePendant(1)
            }
        }
        super.onInitView(view)
    }

    private fun hideWebView() {
        webView?.visibility = View.GONE
    }

    private fun initWebSettings() {
        webView?.apply {
            AppLog.debug(TAG, "H5FirstChargeDelegate: initWebSetting: ")
            // Colour 0 is transparent, so the live room shows through parts the page does not
            // paint.
            setBackgroundColor(0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            setHorizontalScrollBarEnabled(false)
            setVerticalScrollBarEnabled(false)
            // When the web view exposes an extension object, its scroll bars and their fading are
            // turned off as well.
            if (x5WebViewExtension != null) {
                x5WebViewExtension.setHorizontalScrollBarEnabled(false)
                x5WebViewExtension.setVerticalScrollBarEnabled(false)
                x5WebViewExtension.setScrollBarFadingEnabled(false)
            }
            val webSettings = settings
            webSettings.setSavePassword(false)
            webSettings.setAllowFileAccess(false)
            webSettings.setJavaScriptEnabled(true)
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
            webSettings.setSupportZoom(true)
            webSettings.setDomStorageEnabled(true)
            if (FAConstant.isTextZoomFixed()) {
                webSettings.setTextZoom(100)
            }
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
            webSettings.setUseWideViewPort(true)
            webSettings.setLoadWithOverviewMode(true)
            webSettings.setCacheMode(2) // 当前打开的页面不要缓存
            BrowserUtils.configureWebView(this)
            // The bridge must exist before registerCommandHandler, which reads jsBridge and would
            // register nothing while it is null.
            jsBridge = H5BridgeProxy(this@FirstChargeH5Pendant, this)

            // 注册
            registerCommandHandler()
            setWebViewClient(WebClient())
            applyJsCompat(ChromeClient())
        }
    }

    private fun registerCommandHandler() {
        val c1 = jsBridge
        // Only command 472 is registered. Its display field defaults to 0, so 1 shows the pendant
        // and a missing or other value hides it. Null content changes nothing.
        c1?.sendEvents(object: H5Feature{
            override fun onCommand(command: H5Command) {
                val cmd = command.cmd
                val content = command.content
                if (cmd == 472 && content != null) {
                    val show = content.optInt("display", 0)
                    if (show == 1) {
                        AppLog.debug(TAG, "H5FirstChargeDelegate: handle: 显示充值h5挂件")
                        updateVisibility(true)
                    } else {
                        AppLog.debug(TAG, "H5FirstChargeDelegate: handle: 隐藏充值h5挂件")
                        updateVisibility(false)
                    }
                }
            }
        }, *intArrayOf(472)
        )
    }

    private fun handleLoadFail(module: String, code: String, errorCode: Int) {
        AppLog.debug(TAG, "H5FirstChargeDelegate: handleLoadFail: ")
        updateVisibility(false)
    }

    override fun onInitData() {
        AppLog.debug(TAG, "H5FirstChargeDelegate: onInitDataAsync: ")
        super.onInitData()
        // Streamers, and rooms where the charge or H5 pendant is blocked, get the pendant hidden
        // and no page loaded.
        if(LiveRoomStateHelper.isLiveStreamer() || LiveRoomInOneStaticCache.isChargePendantBlocked() || LiveRoomInOneStaticCache.isH5PendantBlocked()){
            hidePendant(1)
            return
        }
        val link = FAConstant.getLiveRoomRechargeActivityH5Link()
        loadUrl(link)
    }

    fun loadUrl(url: String) {
        DorvatiaRouter.loadH5Url(null, webView, url)
    }

    fun release(){
        webView?.run {
            // The view leaves its parent before destroy, so the layout holds no destroyed view;
            // clearing the field then makes later safe calls skip it.
            val parent = getParent() as ViewGroup
            parent.removeView(webView)
            removeAllViews()
            destroy()
            this@FirstChargeH5Pendant.webView = null
        }
    }

    override fun onViewReset() {
        AppLog.debug(TAG, "H5FirstChargeDelegate: onViewReset: ")
        reset()
        jsBridge?.release()
    }

    /**
     * Runs super first, then does the same cleanup as onViewReset.
     */
    override fun onDestroy() {
        AppLog.debug(TAG, "H5FirstChargeDelegate: onDestroy: ")

        super.onDestroy()
        reset()
        jsBridge?.release()
    }

    override fun reset(){
        webView?.apply {
            // about:blank replaces the current page without destroying the web view, so it can
            // load again later.
            loadUrl("about:blank")
        }
        hideWebView()
    }


    private inner class WebClient : WebViewClientDelegate(){
        /**
         * Both overloads go to interceptRequest; the URL-only one passes a null request.
         */
        override fun shouldInterceptRequest(view: WebViewHost?, request: WebRequest?, resultCallback: WebViewClientDelegate.ExtInfo?): WebResponse? {
            return interceptRequest(view, request?.url?.toString(), request, resultCallback)
        }

        override fun shouldInterceptRequest(view: WebViewHost?, url: String?, resultCallback: WebViewClientDelegate.ExtInfo?): WebResponse? {
            return interceptRequest(view, url, null, resultCallback)
        }

        override fun onPageStarted(view: WebViewHost?, url: String?, favicon: Bitmap?) {
            AppLog.info(TAG, "onPageStarted: " + url)
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebViewHost?, url: String?) {
            AppLog.info(TAG, "onPageFinished: " + url)
            super.onPageFinished(view, url)
        }

        /**
         * Every URL is handled here and true is always returned. BrowserUtils.interceptUrl gets
         * the first chance, then bridge URLs are consumed, and any other URL loads into this same
         * view.
         */
        override fun shouldOverrideUrlLoading(view: WebViewHost?, url: String?): Boolean {
            AppLog.verbose(TAG, "shouldOverrideUrlLoading 处理后的url：" + url)
            if (BrowserUtils.interceptUrl(webView, url, null)) {
                return true
            }
            // The rest after the prefix is URL-decoded and passed to the bridge, e.g.
            // "%7B%22a%22%3A1%7D" becomes {"a":1}. A decoding exception is only printed; the URL
            // is still consumed.
            if (url != null && url.startsWith("dorvatia2://fx.activity/?")) {
                val json = url.substring("dorvatia2://fx.activity/?".length)
                try {
                    val data = URLDecoder.decode(json, "UTF-8")
                    AppLog.info(TAG, "url message:$data")
                    jsBridge?.sendMessage(data)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                return true
            }
            view?.loadUrl(url)
            return true
        }

        override fun onReceivedError(view: WebViewHost?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            handleLoadFail("E1", "01", errorCode)
        }
    }

    private inner class ChromeClient : WebChromeClientDelegate(){

        @Deprecated("")
        override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, callback: WebStorage.QuotaUpdater?) {
            // Grants twice the requested size, e.g. 5 MB requested gives a 10 MB quota.
            callback?.updateQuota(requiredStorage * 2)
        }

        override fun onJsPrompt(
            view: WebViewHost?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: PromptResult?
        ): Boolean {
            // Non-empty prompts, except one excluded scheme prefix, go to the bridge whole; the
            // send.message prefix only affects what is logged.
            if (
                message != null &&
                !TextUtils.isEmpty(message) &&
                !message.startsWith("kugouurl://start.music/?")

            ) {
                val prefix = "dorvatia2://send.message/?"
                val index = message.indexOf(prefix)
                if (index != -1) {
                    val data = message.substring(index + prefix.length)
                    AppLog.info(TAG, "收到网页调用信息message:$data")
                }
                jsBridge?.sendMessage(message)
            }
            // Every prompt is answered "true" and consumed, so the page never shows a native
            // prompt dialog.
            result?.confirm("true")
            return true
        }
    }


    /**
     * BrowserHost callbacks: the host activity, no page URL, and the fixed pendant id 107.
     */
    override fun getActivity7(): Activity? {
        return activity
    }

    override fun getPageUrl(): String? {
        return null
    }

    override fun getPendantId(): Int {
        return 107
    }

    override fun handleMessage(message: Message?) {

    }

    override fun onSelectedChanged(selected: Boolean) {
    }


}
