/*
 * Hosts an interactive game page in a WebView layered over the live room and drives it from
 * game-container config events, H5 bridge commands and room socket messages. onEventMainThread is
 * the entry point: it lazily builds the WebView, sizes and orders it from percentage parameters,
 * and loads a URL that buildUrl decorates with device, user and room query parameters. Each load
 * arms a main-looper timeout that only bridge command 472 cancels, and the APM load metrics are
 * reported on success, error or timeout. Through command 416 the page subscribes to socket
 * commands, kept in cmdActions. onMessage filters incoming messages against that map and posts
 * matching content back into the page as a JavaScript call. destroy unregisters everything, and
 * release tears the WebView itself down.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.zaltatro.dorvatia.allinone.browser.BrowserHost
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.PromptResult
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslErrorInfo
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslHandler
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.WebStorage
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.H5BridgeProxy
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.browser.helper.RoomStarInfoHelper
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomMessageParser
import com.zaltatro.dorvatia.allinone.watch.interactive.model.GameContainerConfig
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.GameContainerParams
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractGameLeftTopEntryInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.touch.TouchInterceptor
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate
import com.zaltatro.dorvatia.enterproxy.LiveRoomType
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject

/**
 * keepPosition stops applyLayoutParams from moving the WebView within its parent. The class is the
 * bridge's BrowserHost, a SocketListener for room commands, and a LiveRoomModeListener whose mode
 * feeds into buildUrl.
 */
class InteractGameContainerDelegate(activity: Activity, host: LiveRoomHost?, private val keepPosition: Boolean) : ResettableMediaDelegate(activity, host), BrowserHost, SocketListener, LiveRoomModeListener {
    /**
     * The Message.what used for the page-load timeout. loadUrl posts it, command 472 and destroy
     * remove it, and handleMessage on the handler turns it into onLoadTimeout.
     */
    val timeoutWhat: Int = 1

    /**
     * Built on the main looper, so onLoadTimeout and the hide it triggers run on the UI thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == timeoutWhat) {
                onLoadTimeout()
            }
        }
    }
    /**
     * The config value is in seconds and becomes milliseconds here; a config of 3 gives 3000 ms,
     * which the init block then raises to 5000.
     */
    private var timeoutMillis: Long = (FAConstant.getLongConfig(FAConstantKey.fx_common_web_dialog_loading_timeout_duration) * 1000).toLong()
    /**
     * Set by onLoadTimeout and cleared by loadUrl. While it is true, a late 472 command from the
     * page is ignored and no success is reported.
     */
    private var timedOut: kotlin.Boolean = false
    private var chromeClient: GameChromeClient? = null
    /**
     * The full decorated URL of the last load, attached to APM reports when it is not empty.
     */
    private var currentUrl: String? = null
    /**
     * Non-null only between showPendant and hidePendant, so at most one pendant is created per
     * show cycle.
     */
    private var pendant: RightTopPendantDelegate.PendantNode<GameContainerParams>? = null

    /**
     * Example: a configured timeout of 2 seconds gives 2000 ms here, which becomes 5000 ms.
     */
    init {
        // the page load timeout is never shorter than 5 seconds
        if (timeoutMillis < 5000L) {
            timeoutMillis = 5000L
        }
    }

    /**
     * Runs at most once, because viewInitialized is set at the end even when there is no root view
     * or no WebView. The bridge must exist before registerCommands, and registerCommands returns
     * without doing anything if the bridge is null.
     */
    private fun initWebView() {
        if (viewInitialized) return
        val rootView: View? = view
        if (rootView != null) {
            // The first call inflates the stub. If the stub has already been replaced, the WebView
            // is looked up by its own id instead.
            val stub: ViewStub? = rootView.findViewById<ViewStub>(ResourceIds.IdRes.interact_game_webview_stub)
            if (stub == null) {
                webView = rootView.findViewById<FAWebView>(ResourceIds.IdRes.interact_game_webview)
            } else {
                webView = stub.inflate() as FAWebView?
            }
            if (webView != null) {
                // A background of 0 makes the WebView transparent, so the room shows through
                // wherever the page draws nothing.
                webView!!.setBackgroundColor(0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }
                webView!!.setHorizontalScrollBarEnabled(false)
                webView!!.setVerticalScrollBarEnabled(false)
                // The X5 extension can be null, so its scrollbar settings are applied only when it
                // is present.
                if (webView!!.getX5WebViewExtension() != null) {
                    webView!!.getX5WebViewExtension().setHorizontalScrollBarEnabled(false)
                    webView!!.getX5WebViewExtension().setVerticalScrollBarEnabled(false)
                    webView!!.getX5WebViewExtension().setScrollBarFadingEnabled(false)
                }
                val settings: WebSettings = webView!!.getSettings()
                settings.setSavePassword(false)
                settings.setAllowFileAccess(false)
                settings.setJavaScriptEnabled(true)
                settings.setJavaScriptCanOpenWindowsAutomatically(true)
                settings.setSupportZoom(true)
                settings.setDomStorageEnabled(true)
                if (FAConstant.isTextZoomFixed()) {
                    settings.setTextZoom(100)
                }
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
                settings.setUseWideViewPort(true)
                settings.setLoadWithOverviewMode(true)
                settings.setCacheMode(2)
                BrowserUtils.configureWebView(webView)
                // The bridge is bound to this host and this WebView. registerCommands on the next
                // line subscribes to commands through it.
                bridge = H5BridgeProxy(this, webView)
                registerCommands()
                webView!!.setWebViewClient(GameWebViewClient())
                chromeClient = GameChromeClient()

                // The chrome client is handed over through applyJsCompat and not set directly. Its
                // onJsPrompt is where prompt-based bridge messages arrive.
                webView?.applyJsCompat(chromeClient!!)
            }
            // The touch interceptor wraps the root view even when no WebView was found, so command
            // 10255 still checks that webView is not null.
            pkProcessor = TouchInterceptor(rootView)
        }
        viewInitialized = true
    }

    /**
     * Set by initWebView and cleared by destroy and release; every use goes through a null check
     * or a safe call.
     */
    private var webView: FAWebView? = null
    /**
     * The H5 bridge proxy. It is created with the WebView, it receives page messages from both URL
     * callbacks and JS prompts, and it sends events back to the page.
     */
    private var bridge: H5BridgeProxy? = null
    private var roomMode: LiveRoomMode? = null
    /**
     * Guards initWebView. onEventMainThread also checks it, and only display value 1 triggers
     * initialization.
     */
    private var viewInitialized: kotlin.Boolean = false
    private var pkProcessor: TouchInterceptor? = null

    /**
     * Request interception goes through interceptRequest with either the request object or the
     * bare URL. Navigation is routed through BrowserUtils, the bridge callback scheme, or a plain
     * reload in the same view.
     */
    private inner class GameWebViewClient : WebViewClientDelegate() {
        /**
         * Records when the last page started loading. -1 means no page has started yet.
         */
        private var pageStartTime: Long = -1

        /**
         * Both overloads share interceptRequest; only this one passes the WebRequest object, and
         * the URL-only overload passes null for it.
         */
        override fun shouldInterceptRequest(webView: WebViewHost?, request: WebRequest?, callback: WebViewClientDelegate.ExtInfo?): WebResponse {
            val response: WebResponse = interceptRequest(webView, request?.getUrl().toString(), request, callback)
            return response
        }

        override fun shouldInterceptRequest(webView: WebViewHost?, url: String?, callback: WebViewClientDelegate.ExtInfo?): WebResponse {
            val response: WebResponse = interceptRequest(webView, url, null, callback)
            return response
        }

        override fun onPageStarted(webView: WebViewHost?, url: String?, bitmap: Bitmap?) {
            pageStartTime = System.currentTimeMillis()
        }

        override fun onPageFinished(webView: WebViewHost?, url: String?) {
            super.onPageFinished(webView, url)
        }

        /**
         * Every branch returns true, so the WebView never handles a navigation itself. URLs that
         * BrowserUtils claims stop here. URLs with the callback prefix go to the bridge, and any
         * other URL is loaded again in the calling view.
         */
        override fun shouldOverrideUrlLoading(webView: WebViewHost?, url: String?): Boolean {
            if (BrowserUtils.interceptUrl(this@InteractGameContainerDelegate.webView as WebViewHost?, url, null)) {
                return true
            } else if (url != null && url.startsWith(callbackPrefix)) {
                // Example: for the callback prefix followed by cmd%3D1, the text after the prefix
                // is URL-decoded to cmd=1 and then sent to the bridge.
                var cmdAndParams: String? = url.substring(callbackPrefix.length)
                try {
                    cmdAndParams = URLDecoder.decode(cmdAndParams, "UTF-8")
                    bridge?.sendMessage(cmdAndParams)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                return true
            } else {
                webView?.loadUrl(url)
            }
            return true
        }

        override fun doUpdateVisitedHistory(webView: WebViewHost, url: String, isReload: kotlin.Boolean) {
            super.doUpdateVisitedHistory(webView, url, isReload)
        }

        /**
         * A main-frame load error counts as a failed load with error type "02" and the WebView's
         * error code. reportApm acts only while the load timer is running.
         */
        override fun onReceivedError(webView: WebViewHost, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(webView, errorCode, description, failingUrl)
            reportApm(false, "E1", "02", errorCode)
        }

        override fun onLoadResource(webView: WebViewHost, url: String) {
            super.onLoadResource(webView, url)
        }

        override fun onReceivedHttpError(webView: WebViewHost, webResourceRequest: WebRequest, webResourceResponse: WebResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
        }

        override fun onReceivedSslError(webView: WebViewHost, sslErrorHandler: SslHandler, sslError: SslErrorInfo) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError)
        }
    }

    /**
     * Handles the JS prompt channel and app-cache quota requests for the game page.
     */
    private inner class GameChromeClient : WebChromeClientDelegate() {
        @Deprecated("")
        override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
            // Grants twice the storage the page asked for; a request of 1 MB yields a 2 MB quota.
            quotaUpdater.updateQuota(requiredStorage * 2)
        }

        /**
         * Prompts are treated as bridge messages. An empty message, or one that starts with the
         * excluded prefix, is not forwarded. Every prompt is confirmed with "true".
         */
        override fun onJsPrompt(webView: WebViewHost, url: String, message: String, defaultValue: String, result: PromptResult): kotlin.Boolean {
            var message = message
            if (!TextUtils.isEmpty(message) && !message.startsWith("kugouurl://start.music/?")) {
                // strip everything up to and including the send-message prefix
                val colId: Int = message.indexOf("dorvatia2://send.message/?")
                if (colId != -1) {
                    message = message.substring(colId + "dorvatia2://send.message/?".length)
                }
                bridge?.sendMessage(message)
            }
            result.confirm("true")
            return true
        }
    }

    /**
     * Maps each socket command the page has subscribed to onto the list of action ids it wants. An
     * empty list means every action id is accepted. It is always accessed under its own lock, and
     * onMessage copies the list inside that lock.
     */
    private var cmdActions: SparseArray<kotlin.collections.MutableList<String?>?> = SparseArray<kotlin.collections.MutableList<String?>?>()

    /**
     * Loading about:blank makes isPageLoaded false again, so the next display-1 event may load a
     * fresh page. The bridge is also notified with state 477.
     */
    fun clearPage() {
        if (webView != null) {
            webView!!.loadUrl("about:blank")
        }
        if (bridge != null) {
            bridge!!.notifyState(477)
        }
    }

    fun show() {
        if (webView != null) {
            webView!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Besides hiding the view, this blanks the page. If slideEnabled is true it forwards message
     * 11020 with true, and then it resets slideEnabled to null so the next page starts with no
     * recorded state.
     */
    fun hide() {
        if (webView != null) {
            webView!!.setVisibility(View.GONE)
        }
        clearPage()
        if (slideEnabled == true) {
            forwardMessage(ResettableMediaDelegate.createMessageWithObject(11020, true))
        }
        slideEnabled = null
    }

    /**
     * False when there is no WebView; otherwise true only for VISIBLE, not for INVISIBLE or GONE.
     */
    val isShowing: kotlin.Boolean
        get() {
            return if (webView != null) webView!!.getVisibility() == View.VISIBLE else false
        }

    // true when a real page (neither empty nor about:blank) is loaded
    private fun isPageLoaded(): kotlin.Boolean {
        // A null WebView gives a null URL, which TextUtils.isEmpty treats as empty, so the result
        // is false.
        val url: String? = webView?.getUrl()
        return url != "about:blank" && !TextUtils.isEmpty(url)
    }

    /**
     * Compares against the URL that buildUrl would produce now. A change in room mode, room or
     * user therefore makes an identical base URL count as not loaded.
     */
    private fun isUrlLoaded(url: String?): kotlin.Boolean {
        return webView?.getUrl() == buildUrl(mActivity, url, roomMode)
    }

    /**
     * Runs from the handler once timeoutMillis passes without a 472 command. After it, a late 472
     * is ignored until the next loadUrl.
     */
    private fun onLoadTimeout() {
        timedOut = true
        hide()
        reportApm(false, "E1", "03", 100001)
    }

    /**
     * Only hides and blanks the page; the bridge, socket registrations and WebView are kept.
     */
    override fun onDestroy2() {
        hide()
    }

    override fun destroy() {
        // The page is blanked and notified through the bridge before the bridge is released.
        // Socket subscriptions are dropped before the WebView reference is cleared.
        clearPage()
        unregisterAllActions()
        SocketManager.unregisterAll(this)
        if (bridge != null) {
            bridge!!.release()
        }
        webView = null
        // Removes any pending timeout message so onLoadTimeout cannot fire after teardown.
        handler.removeCallbacksAndMessages(null)
        super.destroy()
    }

    /**
     * Unregisters every subscribed command for the current room id and then empties the map. If
     * roomId has changed since registration, the unregister calls use the new id.
     */
    private fun unregisterAllActions() {
        synchronized(cmdActions) {
            run {
                if (cmdActions.size() > 0) {
                    val currentRoomId: Long = roomId
                    var k = 0
                    val size: Int = cmdActions.size()
                    while (k < size) {
                        val cmd: Int = cmdActions.keyAt(k)
                        SocketManager.unregister(currentRoomId, this, cmd)
                        k++
                    }
                    cmdActions.clear()
                }
            }
        }
    }

    /**
     * Detaches the WebView from its parent and destroys it. Unlike destroy, this leaves the bridge
     * and socket subscriptions alone.
     */
    fun release() {
        if (webView != null) {
            val v: ViewGroup? = webView!!.getParent() as ViewGroup?
            if (v != null) {
                v.removeView(webView)
            }
            webView!!.removeAllViews()
            webView!!.destroy()
            webView = null
        }
    }

    private fun registerCommands() {
        if (bridge != null) {
            // The listener handles commands 477, 2400, 416, 10255, 472 and 421. Command 2401 is
            // also subscribed but no branch of the when handles it.
            bridge!!.sendEvents(object : H5Feature {
                override fun onCommand(command: H5Command) {
                    val cmd: Int = command.getCmd()
                    val json: JSONObject? = command.getContent()
                    when (cmd) {
                        2400 -> hide()
                        // Replies to 477 with screen orientation. The viewer side reports
                        // landscape only when the room is landscape, and the star side always
                        // reports portrait. Example: a landscape viewer gets
                        // {"screen":"landscape"}.
                        477 -> if (bridge != null) {
                            val inLandscapes: kotlin.Boolean = !LiveRoomInOneStaticCache.isStarSide() && LiveRoomInOneStaticCache.isLandscape()
                            bridge?.sendEventFlag(cmd, buildScreenParams(inLandscapes), true)
                        }
                        // The return exits onCommand only. Before a timeout, the pending timeout
                        // is cancelled and a successful load is reported.
                        472 -> if (timedOut) {
                            return
                        } else {
                            timedOut = false
                            handler.removeMessages(timeoutWhat)
                            reportApm(true, "", "03", 0)
                        }
                        // Forwards message 11020 with the page's enableSlide value (default true)
                        // and stores the opposite value in slideEnabled. hide() and display values
                        // 2 and 3 later act on that stored value.
                        421 -> if (json != null) {
                            if (json.optBoolean("enableSlide", true)) {
                                forwardMessage(ResettableMediaDelegate.createMessageWithObject(11020, true))
                                slideEnabled = false
                            } else {
                                forwardMessage(ResettableMediaDelegate.createMessageWithObject(11020, false))
                                slideEnabled = true
                            }
                        }
                        // optInt and optString fill in 0 and "" for missing keys. A JSON object
                        // without "status" therefore arrives as status 0, a removal, and one
                        // without "socketCmd" arrives as cmd 0, which is ignored.
                        416 -> if (json != null) {
                            val status: Int = json.optInt("status")
                            val socketCmd: Int = json.optInt("socketCmd")
                            val actionId: String = json.optString("actionId")
                            val bundle = Bundle()
                            bundle.putInt("status", status)
                            bundle.putInt("socketCmd", socketCmd)
                            bundle.putString("actionId", actionId)
                            handleActionBundle(bundle)
                        }
                        // Feeds a synthetic DOWN and then an UP event from the WebView to the
                        // touch interceptor and dispatches them together, giving a tap.
                        10255 -> if (webView != null && pkProcessor != null) {
                            if (pkProcessor != null) {
                                pkProcessor!!.addTouchEvent(if (webView != null) webView!!.obtainTouchEvent(MotionEvent.ACTION_DOWN) else null)
                            }
                            if (pkProcessor != null) {
                                pkProcessor!!.addTouchEvent(if (webView != null) webView!!.obtainTouchEvent(MotionEvent.ACTION_UP) else null)
                            }
                            if (pkProcessor != null) {
                                pkProcessor!!.dispatchTouchEvents()
                            }
                        }
                    }
                }
            }, 477, 2400, 2401, 416, 10255, 472, 421)
        }
    }

    /**
     * Status 1 adds the subscription and status 0 removes it. Any other status, including the
     * default -1 for a missing key, is ignored.
     */
    private fun handleActionBundle(data: Bundle?) {
        if (data == null) {
            return
        }
        val status: Int = data.getInt("status", -1)
        val cmd: Int = data.getInt("socketCmd", -1)
        val actionId: String = data.getString("actionId", "")
        // Trims whitespace and control characters, so " a1 " and "a1" are the same action id.
        val act: String = actionId.trim { it <= ' ' }
        if (status == 1) {
            addAction(cmd, act)
        } else if (status == 0) {
            removeAction(cmd, act)
        }
    }

    /**
     * Needs a non-zero room id and a positive command. An empty action id still creates an empty
     * list, which lets every action id for that command through in onMessage. Duplicate ids are
     * stored once.
     */
    private fun addAction(cmd: Int, act: String?) {
        if (roomId == 0L) {
            return
        }
        if (cmd > 0) {
            synchronized(cmdActions) {
                run {
                    var actions: kotlin.collections.MutableList<String?>? = cmdActions.get(cmd)
                    if (actions == null) {
                        actions = ArrayList<String?>()
                    }
                    if (!TextUtils.isEmpty(act) && !actions.contains(act)) {
                        actions.add(act)
                    }
                    cmdActions.put(cmd, actions)
                }
            }
            // Runs after the map is updated and on every add, including repeated adds for the same
            // command.
            SocketManager.register(roomId, this, cmd)
        }
    }

    /**
     * An empty action id drops the whole command entry. Otherwise one id is removed, and the entry
     * goes once its list is empty.
     */
    private fun removeAction(cmd: Int, act: String?) {
        if (cmd > 0) {
            synchronized(cmdActions) {
                run {
                    if (TextUtils.isEmpty(act)) {
                        cmdActions.remove(cmd)
                    } else {
                        val actions: kotlin.collections.MutableList<String?>? = cmdActions.get(cmd)
                        if (actions != null && actions.contains(act)) {
                            actions.remove(act)
                        }
                        if (actions == null || actions.isEmpty()) {
                            cmdActions.remove(cmd)
                        }
                    }
                }
            }
            // When this config is on, the socket command is unregistered on every removal, even if
            // other action ids remain in the map for that command.
            if (FAConstant.isH5SocketCmdUnregisterEnabled()) {
                SocketManager.unregister(roomId, this, cmd)
            }
        }
    }

    /**
     * Viewer side: the live room cache. Star side: the broadcast cache, or 0 before a broadcast
     * exists. A value of 0 blocks addAction and makes onMessage drop everything.
     */
    private val roomId: Long
        get() {
            if (!LiveRoomInOneStaticCache.isStarSide()) {
                return LiveRoomInOneStaticCache.getRoomId().toLong()
            } else {
                return if (!MobileLiveStaticCache.isBeginLiveNull()) MobileLiveStaticCache.getRoomId5().toLong() else 0L
            }
        }
    /**
     * Turns protobuf payloads into JSON by command for messages that carry no JSON text.
     */
    private val messageParser: LiveRoomMessageParser = LiveRoomMessageParser()

    /**
     * Messages are dropped on a null message, an unavailable activity, room id 0, or a room id
     * other than the current one. The decoded payload of a protobuf message is parsed only when
     * the json text is empty, and with neither present the message is dropped.
     */
    override fun onMessage(msg: SocketMessage?) {
        // Holds parsed payload content, or later the "content" object from the JSON text.
        var content: JSONObject? = null
        if (msg == null || isActivityUnavailable()) {
            return
        }
        // A room id of 0 is rejected before the comparison, so a message for room 0 never matches
        // when roomId is also 0.
        if (msg.roomId.toLong() == 0L || msg.roomId.toLong() != roomId) {
            return
        }
        if (TextUtils.isEmpty(msg.json) && msg.payload != null) {
            content = messageParser.parse(msg.cmd, msg.payload)
        }
        if (TextUtils.isEmpty(msg.json) && content == null) {
            return
        }
        try {
            val cmd: Int = msg.cmd
            var index: Int = -1
            var actions: kotlin.collections.MutableList<String?>? = null
            // The index and a copy of the list are taken under the lock, so the later filtering
            // does not touch the shared list.
            synchronized(cmdActions) {
                run {
                    index = cmdActions.indexOfKey(cmd)
                    actions = cmdActions.get(cmd)?.let { ArrayList<String?>(it) }
                }
            }
            // A command the page has not subscribed to is dropped, even if its content was already
            // parsed.
            if (index < 0) {
                return
            }
            // JSON text takes precedence and replaces any parsed content; a JSON message without a
            // "content" object is dropped.
            if (!TextUtils.isEmpty(msg.json)) {
                content = JSONObject(msg.json).optJSONObject("content")
            }
            if (content != null) {
                val actId: String = content.optString("actionId")
                // Example: with actions ["a1"], content whose actionId is "b2" is dropped. With an
                // empty list, any actionId passes.
                if (actions != null && !actions!!.isEmpty() && !actions!!.contains(actId)) {
                    return
                }
                content.put("cmd", cmd)
                val result: String = content.toString()
                // The result is posted to the WebView's queue, so the JavaScript call runs on the
                // UI thread. Nothing is sent if there is no WebView.
                webView?.post(object : Runnable {
                    override fun run() {
                        sendCallbackResult(result)
                    }
                })
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * Wraps the content in a callJsWidgetFn call built by BrowserUtils and runs it in the page.
     */
    fun sendCallbackResult(content: String?) {
        val script: String = BrowserUtils.buildJsCall("callJsWidgetFn", content)
        evaluateJs(script)
    }

    /**
     * Whatever string is passed in is evaluated as a property of window through a javascript: URL.
     * A null WebView makes this a no-op.
     */
    fun evaluateJs(jsString: String) {
        val js = "window.$jsString"
        webView?.loadUrl("javascript:" + js)
    }

    /**
     * Returns {"screen":"landscape"} or {"screen":"portrait"}, or an empty string if the JSON put
     * fails.
     */
    private fun buildScreenParams(landscape: kotlin.Boolean): String {
        val json = JSONObject()
        try {
            json.put("screen", if (landscape) "landscape" else "portrait")
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
        return json.toString()
    }

    /**
     * The stored mode affects later buildUrl results and isUrlLoaded comparisons; the page is told
     * straight away through notifyRoomMode.
     */
    override fun onRoomModeChanged(mode: LiveRoomMode?) {
        this.roomMode = mode
        notifyRoomMode()
    }

    /**
     * Sends code 495 with the room star info. Nothing is sent while the activity is unavailable or
     * before the bridge exists.
     */
    fun notifyRoomMode() {
        if (isActivityUnavailable()) return
        if (bridge != null) {
            bridge!!.sendCodeMessageFlag(495, RoomStarInfoHelper.getRoomStarInfo(false), true)
        }
    }

    /**
     * Pushes the current orientation to the page with command 477, using the same rule the 477
     * reply uses.
     */
    override fun onStateChanged(live: kotlin.Boolean) {
        super.onStateChanged(live)
        val inLandscapes: kotlin.Boolean = !LiveRoomInOneStaticCache.isStarSide() && LiveRoomInOneStaticCache.isLandscape()
        if (bridge != null) {
            bridge!!.sendEventFlag(477, buildScreenParams(inLandscapes), true)
        }
    }

    /**
     * Ignored when the container config switch is off or when the params are missing. The display
     * value chooses the action: 1 loads and shows, 0 hides and blanks, 3 shows again without
     * reloading, and 2 hides the view but keeps its page.
     */
    fun onEventMainThread(m: GameContainerConfig?) {
        if (!FAConstant.isRoomInteractiveGiftContainerEnabled()) return
        if (m == null) return
        val params: GameContainerParams? = m.params
        if (params == null) return
        val display: Int? = params.display
        if (display != null && display.toInt() == 1) {
            // A config that did not come from the page is ignored once a real page is loaded. The
            // return also skips the pendant handling below.
            if (!m.fromH5) {
                if (isPageLoaded()) {
                    return
                }
            }
            startApmTiming()
            if (!viewInitialized) {
                initWebView()
            }
            applyLayoutParams(params)
            // Loads only when the view is not visible and the decorated URL differs from the
            // current one, so a repeated display-1 event does not reload the page.
            if (!isShowing && !isUrlLoaded(params.url)) {
                loadUrl(params.url)
            }
            show()
        } else if (display != null && display.toInt() == 0) {
            // Through hide(), this also loads about:blank, so the next display-1 event loads the
            // page again.
            hide()
        } else if (display != null && display.toInt() == 3) {
            // Unlike hide(), display 3 keeps the loaded page. It forwards message 11020 with false
            // when slideEnabled is true.
            applyLayoutParams(params)
            show()
            if (slideEnabled == true) {
                forwardMessage(ResettableMediaDelegate.createMessageWithObject(11020, false))
            }
        } else if (display != null && display.toInt() == 2) {
            // Display 2 sets GONE directly and leaves the page loaded, so a later display 3 can
            // bring it back as it was. It forwards 11020 with true when slideEnabled is true.
            applyLayoutParams(params)
            if (webView != null) {
                webView!!.setVisibility(View.GONE)
            }
            if (slideEnabled == true) {
                forwardMessage(ResettableMediaDelegate.createMessageWithObject(11020, true))
            }
        }
        // Entry show 1 adds the pendant and 0 removes it; a null entry or any other value leaves
        // it as it is.
        val entry: InteractGameLeftTopEntryInfo? = params.entry
        val entryShow: Int? = entry?.show
        if (entryShow != null && entryShow.toInt() == 1) {
            showPendant(params)
        } else {
            val entry1: InteractGameLeftTopEntryInfo? = params.entry
            val entryShow1: Int? = entry1?.show
            if ((entryShow1 != null) && (entryShow1.toInt() == 0)) {
                hidePendant()
            }
        }
    }

    /**
     * Null means the page has not sent command 421 since the last hide. Only a value of true makes
     * hide and display values 2 and 3 forward message 11020.
     */
    private var slideEnabled: kotlin.Boolean? = null

    /**
     * URLs with this prefix are bridge messages, not navigations; the text after it is URL-decoded
     * and passed to the bridge.
     */
    private val callbackPrefix: String = "dorvatia2://fx.activity/?"

    override fun getPageUrl(): String {
        return ""
    }

    /**
     * The last z-order applied. The starting value -1 makes the first non-null zIndexH always
     * trigger a reorder.
     */
    private var zIndex: Int? = -1

    /**
     * A null URL gives an empty string. Otherwise device, app, user and room parameters are
     * appended as a query string.
     */
    fun buildUrl(context: Activity?, url: String?, mode: LiveRoomMode?): String {
        if (null != url) {
            val builder = RequestParamsCompat()
            builder.put("appId", AppConstants.APP_ID)
            builder.put("platform", AppConstants.PLATFORM)
            builder.put("device", DorvatiaRouter.getFxDeviceId())
            builder.put("version", DorvatiaRouter.getVersionCode())
            builder.put("sysVersion", Build.VERSION.SDK_INT.toString())

            builder.put("muuid", DorvatiaRouter.getUuid())
            builder.put("channel", DorvatiaRouter.getChannelId().toString())
            // On the viewer side, roomType comes from the room flags checked in order, with PK
            // mode giving "talentPK" only for an otherwise normal PC room. A mobile room gives
            // "mobile", and any other type stays empty.
            var roomType: String? = ""
            if (!LiveRoomInOneStaticCache.isStarSide()) {
                builder.put("roomId", LiveRoomInOneStaticCache.getRoomId())
                builder.put("starUserId", LiveRoomInOneStaticCache.getStarUserId())
                builder.put("starKugouId", LiveRoomInOneStaticCache.getStarKugouId())
                builder.put("starNickName", LiveRoomInOneStaticCache.getStarNickName().toString())
                if (LiveRoomInOneStaticCache.getLiveRoomType() === LiveRoomType.PC) {
                    if (LiveRoomInOneStaticCache.isLiveShowRoom()) {
                        roomType = "live"
                    } else if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                        roomType = "officialChannel"
                    } else if (LiveRoomInOneStaticCache.isGameMode()) {
                        roomType = "game"
                    } else if (LiveRoomInOneStaticCache.isMultiVideoRoom()) {
                        roomType = "multiVideo"
                    } else if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        roomType = "party"
                    } else {
                        if (mode == LiveRoomMode.PK) {
                            roomType = "talentPK"
                        } else {
                            roomType = "normal"
                        }
                    }
                } else if (LiveRoomInOneStaticCache.getLiveRoomType() === LiveRoomType.MOBILE) {
                    roomType = "mobile"
                }
            }
            // When the user is broadcasting, the broadcast room, userRole 1 and the current user
            // as star replace the viewer-side values put above, and roomType is recomputed.
            if (!MobileLiveStaticCache.isBeginLiveNull()) {
                builder.put("roomId", MobileLiveStaticCache.getRoomIdString())
                builder.put("userRole", 1)
                val user: UserInfoWrapper? = GlobalUser.getCurrentUser()
                if (user != null) {
                    builder.put("starUserId", user.getUserId())
                    builder.put("starKugouId", user.getKugouId())
                    builder.put("starNickName", user.getNickName())
                }
                if (mode == LiveRoomMode.PK) {
                    roomType = "talentPK"
                } else if (LiveRoomFlagHolder.isOfficialChannel()) {
                    roomType = "officialChannel"
                } else if (MobileLiveStaticCache.isLiveModeSpecial()) {
                    roomType = "game"
                } else {
                    roomType = "mobile"
                }
            }
            // The current user is always added as the viewing user, whichever side produced the
            // star fields.
            val user: UserInfoWrapper? = GlobalUser.getCurrentUser()
            if (user != null) {
                builder.put("userUserId", user.getUserId())
                builder.put("userKugouId", user.getKugouId())
                builder.put("userNickName", user.getNickName())
            }
            builder.put("roomType", roomType)
            // Example: "game.html" gets "?" plus the params. "game.html?a=1" gets "&" plus the
            // params, and "game.html?a=1&" gets the params appended directly.
            var params: String? = builder.getParamString()
            // append the query with the right separator
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    params = "&" + params
                }
            } else {
                params = "?" + params
            }
            // The result is also what isUrlLoaded compares against and what loadUrl stores as
            // currentUrl.
            return url + params
        }
        return ""
    }

    /**
     * Clears timedOut and loads the decorated URL through the router.
     */
    fun loadUrl(url: String?) {
        timedOut = false
        val pageRequestUrl: String = buildUrl(mActivity, url, roomMode)
        currentUrl = pageRequestUrl
        DorvatiaRouter.loadH5Url(null, webView, pageRequestUrl)
        // Any earlier timeout is removed before a new one is armed, so only the latest load can
        // time out.
        handler.removeMessages(timeoutWhat)
        handler.sendEmptyMessageDelayed(timeoutWhat, timeoutMillis)
    }

    override fun handleMessage(msg: Message?) {
    }

    override fun getActivity7(): Activity = super<ResettableMediaDelegate>.getActivity7()

    private fun startApmTiming() {
        ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.startTimeConsuming()
    }

    /**
     * A failure is reported only while the load timer is running, so a timeout after an error, or
     * an error after success, records nothing more. Error type "02" tags para 2 and "03" tags para
     * 3.
     */
    private fun reportApm(succ: kotlin.Boolean, code: String?, errorType: String?, errorCode: Int) {
        if (!succ) {
            if (ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.isRunning()) {
                ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.remove()
                ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_RATE_T.startRate(false)
                if ("02" == errorType) {
                    ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.addParams("para", "2")
                } else if ("03" == errorType) {
                    ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.addParams("para", "3")
                }
                ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_RATE_T.addError(code, errorType, errorCode)
                if (!TextUtils.isEmpty(currentUrl)) {
                    ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_RATE_T.addParams("para1", currentUrl)
                    ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.addParams("para1", currentUrl)
                }
                ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_RATE_T.end()
            }
        } else {
            // A success also tags para 3 and ends the load-time metric. The load-rate metric is
            // ended only on failure.
            ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.addParams("para", "3")
            if (!TextUtils.isEmpty(currentUrl)) {
                ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.addParams("para1", currentUrl)
            }
            ApmDataEnum.APM_WAWA_GAME_WEBVIEW_LOAD_TIME_T.end()
        }
    }

    /**
     * Width, height and offsets are percentages of the screen size. Example: width 50 on a
     * 1080-pixel screen gives 540, and offsetY 10 on a 2000-pixel screen adds 200 to the top
     * margin. It does nothing if the WebView is missing or its layout params are not margin
     * params.
     */
    private fun applyLayoutParams(params: GameContainerParams?) {
        if (params != null) {
            val layoutParams: ViewGroup.MarginLayoutParams = webView?.getLayoutParams() as? ViewGroup.MarginLayoutParams ?: return
            val inLandscapes: kotlin.Boolean = if (!LiveRoomInOneStaticCache.isStarSide()) LiveRoomInOneStaticCache.isLandscapeLayout() else true
            val deviceWidth: Int = DisplayUtils.getScreenWidth(context)
            val deviceHeight: Int = DisplayUtils.getScreenHeight(activity)
            val gravity: String? = params.gravity
            if (gravity != null) {
                // The top margin is 0 for "top" gravity or a landscape layout, and the star side
                // always counts as landscape. Otherwise the room's top offset is used. A null
                // gravity leaves the existing margin unchanged.
                if ((gravity == "top") || inLandscapes) {
                    layoutParams.topMargin = 0
                } else {
                    layoutParams.topMargin = LiveRoomInOneStaticCache.getTopMarginOffset()
                }
            }
            val websize: Int? = params.width
            if (websize != null) {
                layoutParams.width = (websize * deviceWidth / 100.0f).toInt()
            }
            val heightsize: Int? = params.height
            if (heightsize != null) {
                layoutParams.height = (heightsize * deviceHeight / 100.0f).toInt()
            }
            val offsetX: Int? = params.offsetX
            if (offsetX != null) {
                layoutParams.leftMargin = (deviceWidth * offsetX / 100.0f).toInt()
            }
            val offsetY: Int? = params.offsetY
            if (offsetY != null) {
                // The offset is added to whatever top margin the gravity step left in place.
                layoutParams.topMargin = (layoutParams.topMargin + deviceHeight * offsetY / 100.0f).toInt()
            }
            val zIndex: Int? = params.zIndexH
            if (zIndex != null) {
                // Reordering happens only when the requested z-order differs from the last one
                // applied.
                if (this.zIndex != params.zIndexH) {
                    if (params.zIndexH == 0) {
                        // With keepPosition set, this returns from the whole method before
                        // this.zIndex is recorded, so the check runs again on every call.
                        if (keepPosition) return
                        val parent: ViewGroup = webView?.getParent() as ViewGroup
                        parent.removeView(webView)
                        parent.addView(webView, 0)
                    } else {
                        if (keepPosition) return
                        val parent: ViewGroup = webView?.getParent() as ViewGroup
                        // A non-zero z-order places the WebView just below the top-bar anchor.
                        // Example: an anchor at index 3 inserts the WebView at index 2.
                        val topbarIndex: Int = parent.indexOfChild(parent.findViewById<View>(ResourceIds.IdRes.fa_topbar_anchor))
                        // If the anchor is missing (index -1) or is already first (index 0), the
                        // view is not moved, but the new z-order is still recorded.
                        if (topbarIndex > 0) {
                            parent.removeView(webView)
                            parent.addView(webView, topbarIndex - 1)
                            // When enabled, the title bar is moved to the anchor's former index so
                            // it stays above the WebView.
                            if (FAConstant.isAdjustTopbarEnabled()) {
                                val topbar: View = parent.findViewById<View>(ResourceIds.IdRes.fa_titlebar_layout) //头部view的id
                                if (parent.indexOfChild(topbar) >= 0) {
                                    parent.removeView(topbar)
                                    parent.addView(topbar, topbarIndex)
                                }
                            }
                        }
                    }
                    // Recorded after every reorder attempt that did not return early.
                    this.zIndex = params.zIndexH
                }
            }
        }
    }

    /**
     * Adds the pendant only once; its payload is the params from the first show and is not updated
     * on later calls. Nothing happens when the entry switch is off.
     */
    private fun showPendant(params: GameContainerParams?) {
        if (FAConstant.isInteractGameLeftTopEntry()) {
            if (AppLog.printLog) {
                AppLog.debug("InteractGameContainerDelegate", "显示" + (pendant == null))
            }
            if (null == pendant) {
                pendant = RightTopPendantDelegate.createPendant("InteractGameContainerDelegate", Long.MAX_VALUE, "", 19)
                pendant?.payload = params
                PendantObservable.getInstance().addPendant(pendant)
            }
        }
    }

    /**
     * Removes and forgets the pendant, so the next showPendant creates a new one with fresh
     * params. Nothing happens when the entry switch is off.
     */
    private fun hidePendant() {
        if (FAConstant.isInteractGameLeftTopEntry()) {
            PendantObservable.getInstance().removePendant(pendant)
            pendant = null
            if (AppLog.printLog) {
                AppLog.debug("InteractGameContainerDelegate", "隐藏")
            }
        }
    }
}
