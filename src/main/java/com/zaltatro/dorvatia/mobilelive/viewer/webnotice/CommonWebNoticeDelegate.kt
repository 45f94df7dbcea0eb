/*
 * Shows web notices pushed over the live-room socket as overlay pages in the room, one at a time.
 * Socket messages and cached notices go through showWebNotice, which either queues the notice
 * while another is showing or inflates a WebView, loads the notice URL and waits for the page's
 * script to send command 481. That command either shows the view through the widget controller at
 * a chosen height or hides it. If no display command is handled before the timeout, hideRunnable
 * moves on to the next queued notice. Tip events for a web_notice view release the slot after 500
 * ms. onTimeTick must supply a positive room id to register for socket messages, and bindView must
 * create the handler that the delayed steps use.
 */
package com.zaltatro.dorvatia.mobilelive.viewer.webnotice

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.google.gson.Gson
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.browser.BrowserHost
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature
import com.zaltatro.dorvatia.allinone.browser.h5.JsBridgeRemover
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.PromptResult
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.WebStorage
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.H5BridgeProxy
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.mobilelive.viewer.event.CommonWebNoticeSocketEntity
import com.zaltatro.dorvatia.mobilelive.viewer.notice.NoticeCache
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList

/**
 * 直播间通用网页公告代理，在直播间叠加网页公告，通过JS通信控制显示等。
 */
class CommonWebNoticeDelegate(
    activity: Activity,
    delegateManager: DelegateManager,
    liveRoomHost: LiveRoomHost,
    widgetDelegate: SuspendWidgetDelegate2?
) : SharedComponentMediaDelegate(activity, delegateManager, liveRoomHost), BrowserHost, SocketMessageListener,
    ReadyCallback {

    /**
     * May be null; then display commands from the page neither show nor hide anything.
     */
    private val controller = widgetDelegate
    private var uiHandler: Handler? = null
    private var roomId: Long = 0L
    /**
     * True from the moment a notice starts loading until a web_notice tip event or the timeout
     * clears it; while true, new notices go to the queue.
     */
    private var isShowing = false
    /**
     * Set once the page sends a display command; hideRunnable only advances the queue while this
     * is still false.
     */
    private var isDisplayHandled = false
    private var currentNotice: CommonWebNoticeSocketEntity? = null
    /**
     * Used first-in first-out: showWebNotice appends, showNextNotice takes the head.
     */
    private val priorityQueue = LinkedList<CommonWebNoticeSocketEntity>()

    private val configuredDuration = FAConstant.getLiveRoomNewSuspendWidgetShowDuration()
    /**
     * A configured value of zero or below falls back to 8; the result is passed to showView as the
     * display duration.
     */
    private val defaultDuration = if (configuredDuration <= 0) 8 else configuredDuration
    /**
     * Pixel bounds used by clampHeight for both the initial height and heights sent by the page.
     */
    private val minHeightPx = DisplayUtils.dp2px(context2, 50f)
    private val maxHeightPx = DisplayUtils.dp2px(context2, 121f)

    /**
     * Posted after each showWebNotice; fires once HIDE_TIMEOUT has passed.
     */
    private val hideRunnable = Runnable {
        if (!isDisplayHandled) {
            // JS未回调display时，标记为未展示并显示下一条
            isShowing = false
            showNextNotice()
        }
    }

    /**
     * Callers clear isShowing first; otherwise the taken notice would go straight back into the
     * queue. A head entry without content is dropped and nothing else is tried.
     */
    private fun showNextNotice() {
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "tryShowNextWebNoticeUi , the mPriorityList size : " + priorityQueue.size)
        }
        if (isActivityUnavailable()) return
        if (priorityQueue.size > 0) {
            val info = priorityQueue.first
            priorityQueue.remove(info)
            if (info.content != null) {
                showWebNotice(info, false)
            }
        }
    }

    override fun onDestroy2() {
        reset()
    }

    /**
     * Unregisters with the roomId stored by onTimeTick, so onTimeTick must have run with a
     * positive value for the listener to be found.
     */
    override fun destroy() {
        super.destroy()
        reset()
        uiHandler?.removeCallbacksAndMessages(null)
        uiHandler?.removeCallbacks(hideRunnable)
        SocketManager.removeListener(roomId, this)
    }

    /**
     * The handler is created once; until then every timeout and delayed next-notice step is
     * skipped because uiHandler is null.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        if (uiHandler == null) {
            uiHandler = Handler(Looper.getMainLooper())
        }
    }

    /**
     * 显示缓存中的网页公告
     */
    fun showCachedNotices() {
        if (FAConstant.isLiveRoomH5NoticeEnabled() && !LiveRoomInOneStaticCache.isSpecialRoom()) {
            val cache = NoticeCache.getInstance().getWebNotices()
            if (cache == null || cache.isEmpty() || LiveRoomInOneStaticCache.isPkActive() || LiveRoomInOneStaticCache.isMultiClanPkOn()) {
                return
            }
            // The notices are copied into a new list before iterating. The first one shows and the
            // rest join the queue, since showWebNotice sets isShowing.
            val list = ArrayList<CommonWebNoticeSocketEntity>()
            val newCache = NoticeCache.getInstance().getWebNotices()
            if (newCache != null) {
                list.addAll(newCache)
            }
            if (list.isEmpty()) {
                return
            }
            for (entity in list) {
                showWebNotice(entity, false)
            }
        }
    }

    /**
     * 将dp高度换算为像素，并限制在最小与最大高度之间
     */
    private fun clampHeight(rawHeight: Int?): Int {
        // A missing height gives the minimum; otherwise 80 dp stays 80 dp in pixels, 20 dp becomes
        // the 50 dp minimum and 200 dp becomes the 121 dp maximum.
        if (rawHeight == null) return minHeightPx

        // Holds pixels despite its name.
        var dpHeight = DisplayUtils.dp2px(context2, rawHeight.toFloat())
        if (dpHeight < minHeightPx) {
            dpHeight = minHeightPx
        }
        if (dpHeight > maxHeightPx) {
            dpHeight = maxHeightPx
        }
        return dpHeight
    }

    /**
     * 展示网页公告，正在展示时加入等待队列
     */
    private fun showWebNotice(info: CommonWebNoticeSocketEntity?, cache: Boolean) {
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "updateWebNoticeUi")
        }
        // A notice without content is neither cached nor queued.
        if (info == null || info.content == null) return
        if (cache) {
            NoticeCache.getInstance().addWebNotice(info)
        }
        if (isShowing) {
            // Duplicates are detected by equality against the queue only, not against the notice
            // currently showing.
            if (!priorityQueue.contains(info)) {
                priorityQueue.add(info)
            }
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "the web notice isShowing,add to queue!")
            }
            return
        }
        currentNotice = info
        isShowing = true
        // A null or zero duration uses defaultDuration; any other value, including a negative one,
        // is passed through.
        val duration = info.content!!.duration ?: 0
        val showDuration = if (duration == 0) defaultDuration else duration
        val contentHeightPx = clampHeight(info.content!!.height)
        isDisplayHandled = false

        // 超时未收到JS的display回调时，显示下一条
        uiHandler?.removeCallbacksAndMessages(hideRunnable)
        // With HIDE_TIMEOUT at 30000 ms, a page that never reports display frees the slot after 30
        // seconds.
        uiHandler?.postDelayed(hideRunnable, HIDE_TIMEOUT.toLong())

        // 加载网页view
        val rootView = LayoutInflater.from(context2).inflate(
            AppResources.LayoutRes.web_notice_layout,
            null
        )
        val mFAWebView = rootView.findViewById<FAWebView>(AppResources.IdRes.web_notice_webview)
        // The clamped height applies while loading; the page can replace it through command 481.
        mFAWebView.layoutParams.height = contentHeightPx
        configureWebView(mFAWebView)
        // For example bizId 7 gives "web_notice_7"; a missing bizId gives "web_notice_0".
        val viewTag = WEB_NOTICE_TAG_PREFIX + (info.content?.bizId ?: 0)
        // One helper field is shared, so each new notice replaces it and prompt messages from any
        // page go to the newest helper.
        webViewHelper = H5BridgeProxy(this, mFAWebView)
        // The command listener is registered before the page is loaded.
        bindCommandListener(rootView, mFAWebView, viewTag, contentHeightPx, showDuration)
        rootView.setTag(viewTag)
        mFAWebView.setWebViewClient(NoticePageClient())
        mFAWebView.loadUrl(info.content?.url)
    }

    private var webViewHelper: H5BridgeProxy? = null

    private fun configureWebView(mFAWebView: FAWebView?) {
        if (mFAWebView == null) return
        // Transparent background and software rendering so the page overlays the room.
        mFAWebView.setBackgroundColor(0)
        mFAWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val webSettings = mFAWebView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setSupportZoom(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        // Only the first branch installs PromptMessageClient; the second applies the user agent
        // and removes bridge interfaces instead.
        if (CoreProvider.isKugouApp()) {
            BrowserUtils.configureWebView(mFAWebView as AbsFAWebView)
            mFAWebView.applyJsCompat(PromptMessageClient())
        } else {
            BrowserUtils.applyUserAgent(mFAWebView as WebViewHost)
            JsBridgeRemover.removeUnsafeInterfaces(mFAWebView as WebViewHost)
        }
    }

    private inner class PromptMessageClient : WebChromeClientDelegate() {
        @Deprecated("")
        override fun onReachedMaxAppCacheSize(
            estimatedSize: Long,
            totalUsedQuota: Long,
            quotaUpdater: WebStorage.QuotaUpdater
        ) {
            // Doubles the estimate, e.g. 5 MB requested grants 10 MB.
            val newSize = 2 * estimatedSize
            quotaUpdater.updateQuota(newSize)
        }

        override fun onJsPrompt(
            view: WebViewHost,
            url: String,
            message: String,
            defaultValue: String,
            result: PromptResult
        ): Boolean {
            var msg: String = message
            if (!TextUtils.isEmpty(message) && !message.startsWith("")) {
                val index = message.indexOf("dorvatia2://send.message/?", 0)
                if (index != -1) {
                    msg = url.substring(index + 25)
                }
                webViewHelper?.sendMessage(msg)
            }
            // Every prompt is confirmed with "true" and reported as handled, so the page never
            // sees the default prompt dialog.
            result.confirm("true")
            return true
        }
    }

    private fun bindCommandListener(
        rootView: View,
        webView: View,
        tag: String,
        defaultHeightPx: Int,
        duration: Int
    ) {
        // Only command 481 is acted on; any other command returns at once.
        webViewHelper?.sendEvents(object : H5Feature {
            override fun onCommand(event: H5Command?) {
                val cmd = event?.cmd ?: return
                val content = event.content
                if (cmd != 481) return

                if (isActivityUnavailable()) return
                content ?: return

                try {
                    isDisplayHandled = true
                    // getInt throws when "display" is missing; the catch then resets
                    // isDisplayHandled so the timeout can still advance the queue.
                    val displayStatus = content.getInt("display")

                    // 支持JS返回新的高度
                    var heightToUse = defaultHeightPx
                    // The page sends height in dp; 0 means hide, other values are clamped, e.g.
                    // 300 becomes the 121 dp maximum in pixels.
                    if (content.has("height")) {
                        val heightDp = content.optInt("height")
                        heightToUse = if (heightDp == 0) {
                            0
                        } else {
                            clampHeight(heightDp)
                        }
                    }

                    if (AppLog.isLoggable()) {
                        AppLog.debug(TAG, "display：$displayStatus , hegith : $heightToUse")
                    }

                    // The view is shown only when display is 1 and the height is nonzero; every
                    // other combination hides it.
                    if (displayStatus == 1 && heightToUse != 0) {
                        if (defaultHeightPx != heightToUse) {
                            webView.layoutParams.height = heightToUse
                        }
                        uiHandler?.removeCallbacksAndMessages(hideRunnable)
                        val variantController = controller
                        if (variantController != null) {
                            if (AppLog.isLoggable()) {
                                AppLog.debug(TAG, "rootView：$rootView")
                            }
                            variantController.showView(
                                rootView,
                                tag,
                                heightToUse,
                                false,
                                true,
                                duration
                            )
                        }
                    } else {
                        val clickFlag = content.optInt("click")
                        val variantController = controller
                        if (variantController != null) {
                            if (clickFlag == 1) {
                                // A click value of 1 passes false to hideView; any other value
                                // passes true.
                                variantController.hideView(rootView, false)
                            } else {
                                variantController.hideView(rootView, true)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    isDisplayHandled = false
                    e.printStackTrace()
                }
            }
        }, 481)
    }

    /**
     * Clears the queue and all pending handler work, including the timeout and delayed next-notice
     * steps, but leaves isShowing and currentNotice as they are.
     */
    fun reset() {
        isDisplayHandled = false
        priorityQueue.clear()
        uiHandler?.removeCallbacksAndMessages(null)
    }

    // === ReadyCallback ===

    override fun onTimeTick(time: Long) {
        // The value is used as the room id; zero or negative ticks register nothing.
        if (time > 0) {
            roomId = time
            SocketManager.addListener(time, true, this)
        }
    }

    override fun onReady() {}

    // === SocketMessageListener ===

    override fun onSocketMessage(MESSAGE: SocketMessage?) {
        // When the feature is off or the room is special, every socket message is ignored.
        if (!FAConstant.isLiveRoomH5NoticeEnabled() || LiveRoomInOneStaticCache.isSpecialRoom()) return
        if (MESSAGE == null) return
        try {
            // Parsing happens before the command is checked; any failure, from parsing or display,
            // is swallowed by the catch below.
            val swe: CommonWebNoticeSocketEntity? = Gson().fromJson<CommonWebNoticeSocketEntity>(
                MESSAGE.content,
                CommonWebNoticeSocketEntity::class.java
            )
            when (MESSAGE.cmd) {
                // 306503 is shown only when it belongs to the current room and is not cached.
                306503 -> if (MESSAGE.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                    showWebNotice(
                        swe,
                        false
                    )
                }
                306504 -> {
                    // 306504 is cached for later and skipped while a PK is active, with no room
                    // check.
                    if (LiveRoomInOneStaticCache.isPkActive() || LiveRoomInOneStaticCache.isMultiClanPkOn()) return
                    showWebNotice(
                        swe,
                        true
                    )
                }
            }
        } catch (e: Exception) {
            // 解析失败时忽略该消息
        }
    }

    // === EventBus Events ===

    /**
     * 监听 ViewTipShowEvent
     */
    fun onEventMainThread(tip: ViewTipShowEvent?) {
        if (isActivityUnavailable()) return
        if (tip != null) {
            // Once the notice view is visible, the current notice is removed from the cache by its
            // msgId so it is not replayed.
            if (tip.view != null && tip.visible && currentNotice != null) {
                // View已显示，从缓存中移除当前公告
                NoticeCache.getInstance().removeWebNotice(currentNotice?.content?.msgId)
            }
            if (!tip.visible) {
                // View已隐藏，显示下一条
                val viewTipText = tip.text
                // Only hidden tips whose text starts with "web_notice" release the slot, after 500
                // ms.
                if (viewTipText != null && viewTipText.startsWith("web_notice")) {
                    uiHandler?.postDelayed({
                        isShowing = false
                        showNextNotice()
                    }, 500L)
                }
            }
        }
    }

    /**
     * 监听 ViewTipEvent
     */
    fun onEventMainThread(event: ViewTipEvent?) {
        if (isActivityUnavailable()) return
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "SuspendWidgetLimitEvent")
        }
        if (event != null) {
            val viewTipText = event.text
            // Unlike the show event, this releases the slot for any web_notice tip, regardless of
            // visibility.
            if (viewTipText != null && viewTipText.startsWith("web_notice")) {
                uiHandler?.postDelayed({
                    isShowing = false
                    showNextNotice()
                }, 500L)
            }
        }
    }

    override fun handleMessage(msg: Message?) {}

    override fun getActivity7(): Activity = super<SharedComponentMediaDelegate>.getActivity7()

    override fun onStateChanged(currentState: Boolean) {
        super.onStateChanged(currentState)
    }

    override fun getPageUrl(): String {
        return ""
    }

    // === 内部WebViewClient ===

    private inner class NoticePageClient : WebViewClientDelegate() {
        private var isPageLoading: Boolean = false
        private var isFirstLoad = true

        override fun onPageStarted(view: WebViewHost?, url: String?, favicon: Bitmap?) {
            if (AppLog.isLoggable()) {
                AppLog.info(TAG, "onPageStarted: $url")
            }
            isPageLoading = true
            // Only the first page start is passed to interceptUrl; later redirects are not
            // rechecked. If it reports a direct launch, the WebView is destroyed.
            if (isFirstLoad) {
                isFirstLoad = false
                val directLaunched = BrowserUtils.interceptUrl(view, url, null)
                if (directLaunched && view != null) {
                    view.destroy()
                }
            }
        }

        override fun onPageFinished(view: WebViewHost?, url: String?) {
            super.onPageFinished(view, url)
            isPageLoading = false
            if (AppLog.isLoggable()) {
                AppLog.info(TAG, "" + url)
            }
        }
    }

    companion object {
        private const val TAG = "CommonWebNoticeDelegate"
        private const val WEB_NOTICE_TAG_PREFIX = "web_notice_"
        private const val HIDE_TIMEOUT = 30 * 1000
    }
}
