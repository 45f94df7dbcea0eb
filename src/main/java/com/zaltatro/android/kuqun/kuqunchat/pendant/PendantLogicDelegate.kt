/*
 * Drives an H5 pendant web page and relays its events to a PendantStateCallback. Construction
 * installs callbackAdapter as the default handler and registers on the event bus. Attaching a view
 * subscribes to commandIds, and onDestroy undoes all three. Commands, HTTP errors and bus events
 * are checked with isHostInvalid and then forwarded as sendCommand, onPageError or onSizeChanged.
 * setInfo loads the entrance link with room and app parameters added, and addSocketSubscription
 * passes socket data into the page's JS only for the matching type.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunEntranceInfo
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.browser.WebLogicCallbackAdapter
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.watch.browser.event.WebPageEvent
import com.zaltatro.dorvatia.common.helper.ScreenUtil
import com.zaltatro.yusheng.h5.WebLogicDelegate
import com.zaltatro.yusheng.pr.util.GameUrlBuilder
import com.zaltatro.yusheng.widget.browser.YSWebView

import java.net.URLDecoder
import java.util.TreeMap

class PendantLogicDelegate(activity: Activity, extraParams: Bundle?) : WebLogicDelegate(activity, extraParams) {
    /**
     * Set by setInfo; addSocketSubscription compares its type with incoming socket numbers.
     */
    private var info: KuqunEntranceInfo? = null
    /**
     * Null until setCallback is called, and isHostInvalid treats null as an invalid host.
     */
    private var callback: PendantStateCallback? = null
    // H5 commands this delegate subscribes to
    private val commandIds = intArrayOf(2401, 491, 2400, 2403, 493)

    companion object {
        private const val TAG = "YSPendantLogicDelegate"
    }

    /**
     * Created lazily on first access, which happens in init through setDefaultHandler. Each
     * override calls super first.
     */
    val callbackAdapter : WebLogicCallbackAdapter by lazy {
        object : WebLogicCallbackAdapter() {
            override fun onBack() {
                super.onBack()
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "onPageStarted")
                }
            }

            override fun onClose() {
                super.onClose()
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "onPageFinished")
                }
            }

            override fun onCode(code: Int) {
                super.onCode(code)
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "onPageError,code=$code")
                }
                // This path has no host-validity check; the safe call does nothing when no
                // callback is set.
                isActivityGone()?.onPageError(code, "")
            }

            override fun onCodeWithUri(code: Int, uri: Uri?) {
                super.onCodeWithUri(code, uri)

                if (isHostInvalid()) return

                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "onHttpError,code=$code, uri=$uri")
                }
                // Qualified with the outer class because this code runs inside the anonymous
                // adapter.
                val pageUrl = this@PendantLogicDelegate.currentUrl
                if (pageUrl == null || uri == null) {
                    return
                }
                val query = uri.query
                if (query == null) return

                val parse = Uri.parse(pageUrl)
                // An error is reported only when the failing request's query matches the current
                // page's query. For example, page ?a=1 with failing uri ?a=1 is reported, but ?a=2
                // is ignored. TextUtils.equals also copes with the page having no query.
                if (TextUtils.equals(query, parse.query)) {
                    isActivityGone()?.onPageError(code, "")
                }
            }

            @Suppress("DEPRECATION", "OverridingDeprecatedMember")
            override fun onCommand(command: H5Command) {
                super.onCommand(command)

                if (isHostInvalid()) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "onReceiveSubscribeCmd, hostInvalid")
                    }
                    return
                }

                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "onReceiveSubscribeCmd,cmd=${command.cmd}, msg=${command.content}")
                }
                // 2401 and 491 map to sendCommand(1), 2400 maps to sendCommand(3), and 2403 and
                // 493 resize the view. Any other cmd is ignored.
                when(command.cmd) {
                    2401,
                    491 -> {
                        isActivityGone()?.sendCommand(1)
                    }
                    2400 -> {
                        isActivityGone()?.sendCommand(3)
                    }
                    2403, 493 -> {
                        command.content?.run {
                            // Missing keys fall back to 66 dp high and 95 dp wide before
                            // conversion to pixels.
                            val heightDp = optInt("changeWebViewHeight", 66)
                            val widthDp = optInt("changeWebViewWidth", 95)
                            val height = ScreenUtil.dp2px(activity, heightDp.toFloat())
                            val width = ScreenUtil.dp2px(activity, widthDp.toFloat())
                            // Only the height is checked; for example, changeWebViewHeight 0
                            // converts to 0 px and no resize is sent.
                            if (height != 0) {
                                isActivityGone()?.onSizeChanged(width, height)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the stored callback unchanged, or null when none is set.
     */
    fun isActivityGone(): PendantStateCallback? = callback

    fun setCallback(callback: PendantStateCallback?) {
        this.callback = callback
    }

    init {
        setDefaultHandler(callbackAdapter)
        BusRegistry.register2(activity.classLoader, javaClass.name, this)
    }

    override fun attachView(view: View?) {
        super.attachView(view)

        // Subscriptions start only once a view is attached. onDestroy unregisters the same array,
        // so the two calls stay matched.
        registerCodes(*commandIds)
    }

    fun setInfo(info: KuqunEntranceInfo) {
        this.info = info
        if (info != null) {
            // A null linkUrl makes evaluateJs return an empty string, and with no webView nothing
            // is loaded.
            webView?.loadUrl(evaluateJs(info.linkUrl))
        }
    }

    override fun getName(): String {
        TODO("Not yet implemented")
    }

    private fun evaluateJs(url: String?): String {
        return if (url != null) {
            // TreeMap keeps the parameters sorted by key. The result is an empty string when url
            // is null or the builder returns null.
            val params = TreeMap<String, Any>()
            params["appId"] = KuqunFacade.getAppVersionCode()
            params["version"] = KuqunFacade.getSdkVersion()
            params["roomId"] = GroupStatusManager.getInstance().teamId
            // fxRoomId repeats the teamId used for roomId.
            params["fxRoomId"] = GroupStatusManager.getInstance().teamId
            params["groupId"] = GroupStatusManager.getInstance().groupId
            params["roomType"] = "yusheng"
            val build = GameUrlBuilder.buildUrl(url, params)
            build ?: ""
        } else ""
    }

    private fun isInfoValid(i1: KuqunEntranceInfo?): Boolean {
        // A null or unavailable info is invalid.
        if (i1 == null) return false
        return i1.isAvailable
    }

    fun addSocketSubscription(number: Int, msgInfo: String) {
        if (isInfoValid(info)) {
            info?.run {
                if (number == type) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "sendDataToHtml number = $number, msgInfo = $msgInfo")
                    }
                    // msgInfo is inserted verbatim as the JS argument, so it must already be a
                    // valid JS expression such as JSON text.
                    showMessage("KgWebMobileCall.kuGroupDataCallback($msgInfo)")
                }
            }
        }
    }

    override fun setVisible(visible: Boolean) {
        // Hiding uses GONE, so the host also stops taking layout space.
        webViewHost?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun onDestroy() {
        // The default handler is detached first, then the command codes, then the bus
        // registration, and only then does super tear down.
        setDefaultHandler(null)
        unregisterCodes(*commandIds)
        BusRegistry.unregister2(this)
        super.onDestroy()
    }

    // Without a callback the host counts as invalid
    private fun isHostInvalid(): Boolean {
        // A callback reporting onCleared true, or no callback at all, makes every guarded handler
        // return early.
        return callback?.onCleared() ?: true
    }

    fun getWebView(): YSWebView? {
        // Casts the host directly; a host of another type would throw ClassCastException.
        return if (webViewHost == null) null else webViewHost as YSWebView
    }

    override fun onEventMainThread(event: WebPageEvent?) {
        if (isHostInvalid()) {
            return
        }
        // Only events whose targetHashCode matches this instance are handled.
        if (event != null && event.targetHashCode == hashCode()) {
            val webView = webView
            if (webView?.isShown == true) {
                try {
                    // The current URL is decoded before comparing it with event.url. A null url
                    // makes decode throw, and the catch below absorbs that.
                    val url = URLDecoder.decode(webView.url, "UTF-8")
                    if (!TextUtils.isEmpty(url) && url == event.url) {
                        webView.loadUrl(event.data)
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
    }

    fun onEventMainThread(event : UserStatusEvent?) {
        if (event == null) return
        if (isHostInvalid()) {
            return
        }
        when(event.code) {
            // User status codes 257 and 260 store a result and dispatch a flagged message; other
            // codes are ignored.
            257, 260 -> {
                putResult(0x1f0, "")
                dispatchWithFlag(0x2778, "", true)
            }
        }
    }
}
