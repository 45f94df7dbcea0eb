/*
 * Runs a music-guessing H5 game in a WebView laid over a live room and keeps the room's player,
 * floating video and night mode in step with it. showGame inflates the web views on first use,
 * shows a loading layout, arms a 30-second timeout and loads the game URL. The page then drives
 * the delegate through bridge commands: command 472 shows or hides the game, and command 416
 * subscribes or unsubscribes socket commands, whose messages are filtered by room and actionId and
 * passed back into the page as JavaScript calls. Showing sets the running flag in
 * LiveRoomInOneStaticCache, records a start time and moves the video into a small float ball or a
 * live float window; hiding undoes these steps, reports the time on screen and drops the page's
 * socket subscriptions. View work goes to the main thread through runOnMain and a main-looper
 * handler, whose queue onReset and destroy clear.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.browser.BrowserHost
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature
import com.zaltatro.dorvatia.allinone.browser.h5.JsBridgeRemover
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.PromptResult
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslErrorInfo
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslHandler
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.WebStorage
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher
import com.zaltatro.dorvatia.allinone.common.helper.H5BridgeProxy
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.android.kuqun.socket.socket.liveroom.PbJsonConverter
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.allinone.common.widget.floatball.NormalFloatBallLayout
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.utils.JsonValueUtils
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatExtraParams
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.H5ReportController
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.StaticH5ReportCommand
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.PlaylistManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.events.layout.LayoutChangeEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ViewerLayoutEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils
import com.zaltatro.dorvatia.allinone.watch.musicguess.config.RequestSource
import com.zaltatro.dorvatia.allinone.watch.musicguess.state.LoadingState
import org.json.JSONException
import org.json.JSONObject

class MusicGuessWebDelegate(activity: Activity?, liveRoom: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoom), BrowserHost, SocketListener, IndexCallback {

    override fun getPageUrl(): String {
        return ""
    }

    /**
     * Delegates explicitly to the ResettableMediaDelegate implementation, so the activity handed
     * to the browser side is the delegate's own and may be null.
     */
    override fun getActivity7(): Activity? = super<ResettableMediaDelegate>.getActivity7()

    /**
     * Root of the inflated game layout; its VISIBLE state is what isWebVisible, updateFloatBall
     * and updateNightMode treat as the game being on screen. Only bindViews assigns it and nothing
     * clears it, so inflation happens once per delegate.
     */
    private var webContainer: View? = null
    private var loadingView: FACommonLoadingView? = null
    private var webView: FAWebView? = null
    /**
     * View in the attached layout whose screen position sets the float ball's top margin; while it
     * is null, updateFloatBall does nothing.
     */
    private var anchorView: View? = null
    private var floatBallLayout: NormalFloatBallLayout? = null
    private var floatBallContainer: ViewGroup? = null
    private var bridgeProxy: H5BridgeProxy? = null
    /**
     * Last value passed to updateFloatBall that got past its checks; refreshFloatBallRunnable
     * re-lays the ball out only while this is true.
     */
    private var floatBallShowing: Boolean = false

    private var reportHelper: H5ReportController? = null
    /**
     * Wall-clock milliseconds at which the game was shown, or 0 when no screen-time report is
     * pending.
     */
    private var screenStartTime: Long = 0
    /**
     * Read once at construction and not refreshed on rotation, so resizeWebContainer keeps using
     * this width.
     */
    private var screenWidth: Int = 0
    /**
     * Socket commands the page subscribed to, each mapped to the actionIds it wants; an empty list
     * means any actionId passes. Access is locked on the array itself because onSocketMessage
     * reads it and bridge commands write it.
     */
    private val pendingActions = SparseArray<MutableList<String>>()
    /**
     * Main-looper handler shared by the load timeout, the layout refresh, runOnMain and
     * handleMessage; clearCallbacks empties all of it at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Turns binary socket payloads into JSON when a message carries no text content.
     */
    private val socketAgent = PbJsonConverter()
    private var statsFirstId: String = ""
    private var statsSecondId: String = ""

    private var playlistManager: PlaylistManager? = null

    // Re-applies the floating player layout after the room layout changed
    private val refreshFloatBallRunnable = Runnable {
        // Rechecked when the delayed run fires, since the game may have been hidden or the
        // activity finished during the one-second wait.
        if (!isActivityUnavailable() && LiveRoomInOneStaticCache.isMusicGuessPlayerRunning() && floatBallShowing) {
            updateFloatBall(true)
            // updateNightMode returns true only when it flipped night mode; the player background
            // is then repainted with the game colour in landscape.
            if (updateNightMode() && LiveRoomInOneStaticCache.isLandscape()) {
                getPlayerView()?.setBackgroundColor(ContextCompat.getColor(getHostContext(), ResourceIds.color.music_guess_web_bg))
            }
        }
    }

    // Gives up on the page when it has not asked to be shown in time
    private val loadTimeoutRunnable = Runnable {
        if (isActivityUnavailable()) {
            return@Runnable
        }
        // Undoes what showGame set up: posts LoadingState(false), hides the layout and replaces
        // the page with about:blank.
        postStopEvent()
        hideWebLayout()
        clearWebPage()
    }

    init {
        this.screenWidth = DisplayUtils.getScreenWidth(activity)
        // Null when the live room does not implement PlaylistManager; showContent then never opens
        // a live float and falls back to the float ball.
        this.playlistManager = liveRoom as? PlaylistManager
    }

    override fun attachView(view: View?) {
        super.attachView(view)
        // The anchor id is picked from the portrait flag at attach time; a later mode change does
        // not pick it again.
        this.anchorView = view?.findViewById(if (LiveRoomInOneStaticCache.isPortraitMode()) ResourceIds.id.music_guess_float_anchor_portrait else ResourceIds.id.music_guess_float_anchor)
    }

    override fun onReset() {
        // Passing false keeps an active live float open; business hides pass true and close it.
        hideContent(false)
        clearCallbacks()
    }

    override fun destroy() {
        // Same teardown as onReset, then the bridge proxy and the MusicGuessSoundPlayer object are
        // released.
        super.destroy()
        hideContent(false)
        clearCallbacks()
        bridgeProxy?.release()
        MusicGuessSoundPlayer.release()
    }

    /**
     * reportScreenTime sends these ids and then resets both to empty, so they have to be set again
     * before each hide that should report them.
     */
    fun setStatsIds(firstId: String, secondId: String) {
        this.statsFirstId = firstId
        this.statsSecondId = secondId
    }

    /**
     * requestSource ends up as the source query parameter. In land mode the call hides the game
     * instead. While the web layout is visible or the running flag is set, the call does nothing,
     * so repeated calls do not reload the page.
     */
    fun showGame(@RequestSource requestSource: Int) {
        if (LiveRoomInOneStaticCache.isLivingRoomLand()) {
            hideContent()
            return
        }
        if (!isWebVisible() && !LiveRoomInOneStaticCache.isMusicGuessPlayerRunning()) {
            runOnMain(Runnable {
                try {
                    // bindViews inflates only on the first call, but the container is resized on
                    // every show so it follows the current player height.
                    bindViews(rootView2)
                    resizeWebContainer()
                    if (!isViewsReady()) {
                        if (AppLog.isLoggable()) {
                            AppLog.debug("MusicGuessWebViewDelegate", "show view is empty !!!!")
                        }
                        return@Runnable
                    }
                    // getGameH5Url returns an empty string when no base link is configured; the
                    // views are then left as they are and nothing is loaded.
                    val gameH5Url = getGameH5Url(requestSource)
                    if (gameH5Url.isEmpty()) {
                        return@Runnable
                    }
                    // LoadingState(true) is matched later by LoadingState(false) from the timeout
                    // or from hideLoadingIfShown. The timeout is armed before loading, so a page
                    // that never sends command 472 with display 1 is torn down after 30 seconds.
                    postStartEvent()
                    showLoadingLayout()
                    startLoadTimeout()
                    // When CoreProvider's app check is true the URL goes through DorvatiaRouter;
                    // otherwise the WebView loads it directly.
                    if (CoreProvider.isKugouApp()) {
                        DorvatiaRouter.loadH5Url(null, webView, gameH5Url)
                    } else {
                        webView?.loadUrl(gameH5Url)
                    }
                } catch (th: Throwable) {
                }
            })
        }
    }

    /**
     * Business hide with fromBusiness true, so an active live float window is closed as well.
     */
    fun hideAll() {
        hideContent()
    }

    /**
     * Detaches and destroys the WebView. webContainer stays set, so bindViews will not look the
     * views up again and isViewsReady stays false afterwards.
     */
    fun release() {
        webView?.let { fAWebView ->
            val parent = fAWebView.parent
            if (parent is ViewGroup) {
                parent.removeView(fAWebView)
            }
            fAWebView.removeAllViews()
            fAWebView.destroy()
            webView = null
        }
    }

    /**
     * Both layout events debounce the same runnable: each one cancels the pending refresh and
     * schedules it one second later, so a burst of changes gives a single refresh one second after
     * the last event.
     */
    fun onEventMainThread(event: LayoutChangeEvent?) {
        if (event != null && !isActivityUnavailable()) {
            handler.removeCallbacks(refreshFloatBallRunnable)
            handler.postDelayed(refreshFloatBallRunnable, 1000L)
        }
    }

    fun onEventMainThread(event: ViewerLayoutEvent?) {
        if (event != null && !isActivityUnavailable()) {
            handler.removeCallbacks(refreshFloatBallRunnable)
            handler.postDelayed(refreshFloatBallRunnable, 1000L)
        }
    }

    /**
     * Cancelled by showContent, hideLoadingIfShown and clearCallbacks; otherwise
     * loadTimeoutRunnable fires after 30000 ms.
     */
    private fun startLoadTimeout() {
        handler.postDelayed(loadTimeoutRunnable, 30000L)
    }

    private fun cancelTimeout() {
        handler.removeCallbacks(loadTimeoutRunnable)
    }

    /**
     * Example: with base link L and requestSource 2, buildGuessUrl receives L and the map
     * {source=2}; how the parameter is joined to the URL is up to MusicGuessHelper.
     */
    private fun getGameH5Url(@RequestSource requestSource: Int): String {
        val baseUrl = MusicGuessHelper.getMusicGuessH5Link()
        if (baseUrl.isNullOrEmpty()) {
            return ""
        }
        val params = HashMap<String, String>()
        params["source"] = requestSource.toString()
        val finalUrl = MusicGuessHelper.buildGuessUrl(baseUrl, extraParams = params)
        if (AppLog.isLoggable()) {
            AppLog.debug("MusicGuessWebViewDelegate", "getGameH5Url url = $finalUrl")
        }
        return finalUrl
    }

    private fun clearCallbacks() {
        // A null token removes every runnable and message on the handler, including the load
        // timeout, the delayed float step of showContent and anything queued by handleMessage.
        handler.removeCallbacksAndMessages(null)
    }

    private fun clearWebPage() {
        // Blanks the page but keeps the WebView and its bridge, so the next showGame reuses them.
        webView?.loadUrl("about:blank")
    }

    private fun postStartEvent() {
        EventDispatcher.getDefault().post(LoadingState(true))
    }

    private fun postStopEvent() {
        EventDispatcher.getDefault().post(LoadingState(false))
    }

    /**
     * The timeout is cancelled in every case, but LoadingState(false) is posted only while the
     * loading view is still visible. A game that already reached showWebLayout therefore posts no
     * second stop.
     */
    private fun hideLoadingIfShown() {
        cancelTimeout()
        val loading = loadingView
        if (loading != null && loading.visibility == View.VISIBLE) {
            postStopEvent()
        }
    }

    private fun showLoadingLayout() {
        // The WebView stays GONE while loading, so the loading view is the only visible child;
        // showWebLayout swaps the two.
        setViewsVisibility(View.GONE, webView)
        setViewsVisibility(View.VISIBLE, webContainer, loadingView)
    }

    private fun showWebLayout() {
        setAccentBackground()
        setViewsVisibility(View.GONE, loadingView)
        setViewsVisibility(View.VISIBLE, webContainer, webView)
    }

    private fun setAccentBackground() {
        webContainer?.setBackgroundColor(ContextCompat.getColor(getHostContext(), ResourceIds.color.music_guess_web_bg))
    }

    private fun clearBackground() {
        // A colour of 0 is fully transparent, so nothing of the game colour remains once the
        // container is hidden.
        webContainer?.setBackgroundColor(0)
    }

    /**
     * All three come from bindViews; any null means inflation found nothing or release has run.
     */
    private fun isViewsReady(): Boolean {
        return webContainer != null && loadingView != null && webView != null
    }

    /**
     * Reached from bridge command 472 with display 1. The timeout is cancelled before the
     * land-mode and minimized checks, so in those states nothing is shown and the timeout no
     * longer fires either.
     */
    private fun showContent() {
        runOnMain(Runnable {
            if (isActivityUnavailable() || !isViewsReady()) {
                return@Runnable
            }
            cancelTimeout()
            if (LiveRoomInOneStaticCache.isLivingRoomLand()) {
                return@Runnable
            }
            if (LiveRoomInOneStaticCache.isPlayerMinimized()) {
                return@Runnable
            }
            // The low play delay and the web layout come first, then the running flag, which
            // showGame and refreshFloatBallRunnable check.
            startPlayDelay()
            showWebLayout()
            if (!LiveRoomInOneStaticCache.isMusicGuessPlayerRunning()) {
                LiveRoomInOneStaticCache.setMusicGuessPlayerRunning(true)
            }
            if (LiveRoomInOneStaticCache.isInFullScreen()) {
                sendMessage(ResettableMediaDelegate.obtainMessage(205261, false))
            }
            if (updateNightMode() && LiveRoomInOneStaticCache.isLandscape()) {
                getPlayerView()?.setBackgroundColor(ContextCompat.getColor(getHostContext(), ResourceIds.color.music_guess_web_bg))
            }
            // Runs 100 ms later and rechecks that the container is still visible. A live float is
            // preferred when the float-window flag is on and the playlist manager allows source 6;
            // otherwise the video goes into the float ball.
            handler.postDelayed(Runnable {
                if (!isActivityUnavailable()) {
                    val container = webContainer
                    if (container != null && container.visibility == View.VISIBLE) {
                        if (MusicGuessHelper.isMusicGuessFloatWindowEnable()) {
                            if (playlistManager?.canShowFloat(6) == true) {
                                showLiveFloat()
                                return@Runnable
                            }
                        }
                        updateFloatBall(true)
                    }
                }
            }, 100L)
            // Start time for reportScreenTime; a second show before any hide overwrites it.
            recordStartTime()
        })
    }

    /**
     * fromBusiness matters only when the float-window flag is on and a live float is active: true
     * closes the float, false leaves it open. Night mode, the running flag and the loading timeout
     * are handled even when the game was never visible; the remaining steps run only when it was.
     */
    private fun hideContent(fromBusiness: Boolean = true) {
        if (AppLog.isLoggable()) {
            AppLog.debug("MusicGuessWebViewDelegate", "hideContent fromBusiness = $fromBusiness, isMusicGuessPlayerRunning = ${LiveRoomInOneStaticCache.isMusicGuessPlayerRunning()}")
        }
        runOnMain(Runnable {
            clearNightMode()
            if (LiveRoomInOneStaticCache.isMusicGuessPlayerRunning()) {
                LiveRoomInOneStaticCache.setMusicGuessPlayerRunning(false)
            }
            hideLoadingIfShown()
            if (!isWebVisible()) {
                return@Runnable
            }
            if (MusicGuessHelper.isMusicGuessFloatWindowEnable()) {
                val fALiveFloatManager = FALiveFloatManager.getInstance()
                if (fALiveFloatManager.isFloatingActive()) {
                    if (fromBusiness) {
                        closeLiveFloat()
                    }
                } else {
                    // No live float is active, so the video is taken back out of the float ball.
                    // This has to run before hideWebLayout, because updateFloatBall returns early
                    // once the container is no longer visible.
                    updateFloatBall(false)
                }
            } else {
                updateFloatBall(false)
            }
            stopPlayDelay()
            hideWebLayout()
            clearWebPage()
            // Unregisters every socket receiver the page added, so the next game starts with no
            // subscriptions.
            unsubscribeAllActions()
            reportScreenTime()
            // The report controller is stopped and dropped here; onPageFinished creates a fresh
            // one for the next page.
            reportHelper?.let {
                it.stopReport()
                reportHelper = null
            }
        })
    }

    private fun recordStartTime() {
        screenStartTime = System.currentTimeMillis()
    }

    /**
     * Example: shown at 10000 ms and hidden at 25000 ms, this reports "15000" together with the
     * two stats ids. Resetting the start time to 0 turns any second call before the next show into
     * a no-op.
     */
    private fun reportScreenTime() {
        val startTime = screenStartTime
        if (startTime <= 0L) {
            return
        }
        screenStartTime = 0L
        val firstId = statsFirstId
        statsFirstId = ""
        val secondId = statsSecondId
        statsSecondId = ""
        val duration = System.currentTimeMillis() - startTime
        StatisticsEvents.onLiveRoomEvent(getHostContext(), FAStatisticsKey.fx_MusicPK_lottery_User_Screentime_success.key, firstId, secondId, duration.toString())
    }

    /**
     * Acts only when the low-play-delay flag is on. It asks the stream for a delay capped by
     * MusicGuessHelper.getStreamMaxDelay; stopPlayDelay turns the delay off again with 0.
     */
    private fun startPlayDelay() {
        if (!MusicGuessHelper.isMusicGuessLowPlayDelayEnable()) {
            return
        }
        getLiveRoom()?.getLiveStream()?.setPlayDelay(true, MusicGuessHelper.getStreamMaxDelay())
    }

    private fun stopPlayDelay() {
        if (!MusicGuessHelper.isMusicGuessLowPlayDelayEnable()) {
            return
        }
        getLiveRoom()?.getLiveStream()?.setPlayDelay(false, 0)
    }

    private fun isWebVisible(): Boolean {
        val view = this.webContainer
        return view != null && view.visibility == View.VISIBLE
    }

    private fun hideWebLayout() {
        clearBackground()
        setViewsVisibility(View.GONE, loadingView, webView, webContainer)
    }

    /**
     * Null entries and views already at the target visibility are skipped, so callers can pass
     * fields that were never bound.
     */
    private fun setViewsVisibility(visibility: Int, vararg views: View?) {
        for (view in views) {
            if (view != null && view.visibility != visibility) {
                view.visibility = visibility
            }
        }
    }

    private fun closeLiveFloat() {
        // Stops the live float through the float manager, using source "19".
        FALiveFloatManager.getInstance().stopFloatingBySource(getHostActivity(), "19")
    }

    /**
     * With the live-room float enabled, only status event 6 is sent. Otherwise message 20513 asks
     * the room to open a float sized 120 by 138 dp at the container's bottom-right corner on
     * screen. Example: a container at (0, 300) measuring 1080 by 810 gives positions (1080, 1110).
     */
    private fun showLiveFloat() {
        if (getLiveRoom() == null) {
            return
        }
        val fALiveFloatManager = FALiveFloatManager.getInstance()
        if (fALiveFloatManager.isLiveRoomFloatEnabled()) {
            FloatController.getInstance().sendStatusEvent(6)
        } else {
            val fALiveFloatExtraParams = FALiveFloatExtraParams()
            fALiveFloatExtraParams.baseSizes = intArrayOf(DisplayUtils.dpToPx(getHostContext(), 120.0f), DisplayUtils.dpToPx(getHostContext(), 138.0f))
            webContainer?.let { container ->
                val outLocation = IntArray(2)
                container.getLocationOnScreen(outLocation)
                fALiveFloatExtraParams.positions = intArrayOf(outLocation[0] + container.measuredWidth, outLocation[1] + container.measuredHeight)
            }
            getLiveRoom()?.handleMessage(ResettableMediaDelegate.obtainMessage(20513, 6, 0, fALiveFloatExtraParams))
        }
    }

    /**
     * Moves the video between the player and the float ball. Nothing happens unless the container
     * is visible, the anchor is known, the ball views exist, a player view exists and the room is
     * not in land mode; only after these checks is floatBallShowing updated.
     */
    private fun updateFloatBall(visible: Boolean) {
        runOnMain(Runnable {
            val root = webContainer
            if (root == null || root.visibility != View.VISIBLE || anchorView == null) {
                return@Runnable
            }
            ensureViews()
            if (floatBallLayout == null) {
                return@Runnable
            }
            val playerView = getPlayerView() ?: return@Runnable
            if (LiveRoomInOneStaticCache.isLivingRoomLand()) {
                return@Runnable
            }
            floatBallShowing = visible
            if (floatBallShowing) {
                // Example for the non-OpenGL branch in portrait at 3 px per dp: ballWidth is 120
                // dp, or 360 px, and a 1080 by 608 player gives ballHeight 608 * 360 / 1080 = 202.
                var isLandscape = LiveRoomInOneStaticCache.isLandscape()
                val playerLocation = IntArray(2)
                val rootLocation = IntArray(2)
                val anchorLocation = IntArray(2)
                playerView.getLocationOnScreen(playerLocation)
                anchorView?.getLocationOnScreen(anchorLocation)
                root.getLocationOnScreen(rootLocation)
                val marginMargin = DisplayUtils.dpToPx(getHostContext(), 20.0f)
                val streamInfo = getLiveRoom()?.getVideoSurface()?.getStreamController()?.getStreamInfo()
                val ballWidth: Int
                val ballHeight: Int
                // With OpenGL rendering, a video that is taller than it is wide is treated as
                // landscape even in portrait, which gives a 92 dp wide ball. The height then
                // follows the fixed video ratio when that is set, and is otherwise 138 dp in
                // landscape and 90 dp when not.
                if (streamInfo != null && streamInfo.isUseOpenGl()) {
                    val videoWidth = playerView.measuredWidth
                    val videoHeight = playerView.measuredHeight
                    if (!isLandscape) {
                        isLandscape = videoHeight > videoWidth
                    }
                    ballWidth = DisplayUtils.dpToPx(getHostContext(), if (!isLandscape) 120.0f else 92.0f)
                    ballHeight = if (LiveRoomInOneStaticCache.isVideoRatioFixed()) {
                        ((ballWidth * 1.0f) / RoomStateUtils.getVideoRatio()).toInt()
                    } else {
                        DisplayUtils.dpToPx(getHostContext(), if (isLandscape) 138.0f else 90.0f)
                    }
                } else {
                    ballWidth = DisplayUtils.dpToPx(getHostContext(), if (!isLandscape) 120.0f else 92.0f)
                    val videoWidth = playerView.measuredWidth
                    // A zero player width is replaced by 1 so the ratio stays finite; otherwise
                    // the ball keeps the player's aspect ratio.
                    ballHeight = (playerView.measuredHeight * (ballWidth * 1.0 / (if (videoWidth == 0) 1 else videoWidth))).toInt()
                }
                floatBallLayout?.setBackgroundFlag(if (CoreProvider.isKugouApp()) true else DeviceUtils.isTabletDevice())
                val floatLayout = floatBallLayout
                // Margins are set only while the ball is not yet visible, so a ball already on
                // screen keeps its position. The layout params must be RelativeLayout.LayoutParams
                // for the cast to work.
                if (floatLayout == null || floatLayout.visibility != View.VISIBLE) {
                    val layoutParams = floatBallLayout?.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
                    // Example: root at y 600, anchor at y 200 and root height 810 give topMargin
                    // 1210. Root at x 0 with width 1080, a 360 px ball and a 60 px marginMargin
                    // give a left margin of 660.
                    val topMargin = rootLocation[1] - anchorLocation[1] + root.measuredHeight
                    layoutParams.setMargins(rootLocation[0] + root.measuredWidth - ballWidth - marginMargin, topMargin, 0, 0)
                }
                // The stream is laid out into floatBallContainer at the computed size; the hide
                // branch resumes the stream controller instead.
                getLiveRoom()?.getVideoSurface()?.getStreamController()?.layoutStream(floatBallContainer, 0, 0, ballWidth, ballHeight)
                floatBallLayout?.background = getBackgroundDrawable()
                floatBallLayout?.visibility = View.VISIBLE
            } else {
                floatBallLayout?.visibility = View.GONE
                getLiveRoom()?.getVideoSurface()?.getStreamController()?.resume()
            }
        })
    }

    private fun getBackgroundDrawable(): Drawable {
        // Background for the float ball, with corners rounded by 3 dp.
        return DrawableBuilder2.create().setSolidColor(-1).setCornerRadius(DensityUtils.dp(3.0f)).build()
    }

    /**
     * Runs inline when already on the main thread and otherwise queues on the handler, where
     * clearCallbacks can still remove the work before it runs.
     */
    private fun runOnMain(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    /**
     * Night mode is meant to be on exactly when the container is visible and the room is in
     * landscape. Example: with the game visible in landscape and night mode off, this turns it on,
     * sends message 20205 and returns true. Called again after the game is hidden, it turns night
     * mode off. Without bound views it returns false and changes nothing.
     */
    private fun updateNightMode(): Boolean {
        if (!isViewsReady()) {
            return false
        }
        val nightModeManager = NightModeManager.getInstance()
        val isShow = nightModeManager.isNightMode()
        val container = webContainer
        val isShowNightMode = container != null && container.visibility == View.VISIBLE && LiveRoomInOneStaticCache.isLandscape()
        if (isShow != isShowNightMode) {
            val changeModeManager = NightModeManager.getInstance()
            changeModeManager.setNightMode(isShowNightMode)
            sendMessage(ResettableMediaDelegate.obtainMessage(20205))
            return true
        }
        return false
    }

    /**
     * Unlike updateNightMode, this turns night mode off regardless of layout, and sends 20205 only
     * when night mode was on.
     */
    private fun clearNightMode() {
        val nightModeManager = NightModeManager.getInstance()
        if (!nightModeManager.isNightMode()) {
            return
        }
        val clearNightMode = NightModeManager.getInstance()
        clearNightMode.setNightMode(false)
        sendMessage(ResettableMediaDelegate.obtainMessage(20205))
    }

    /**
     * Looks the views up only while one of them is missing. The stub is inflated at most once,
     * since an inflated ViewStub has no parent any more.
     */
    private fun ensureViews() {
        if (floatBallLayout == null || floatBallContainer == null) {
            val stub = rootView2?.findViewById<View>(ResourceIds.id.float_ball_stub)
            if (stub is ViewStub && stub.parent != null) {
                stub.inflate()
            }
            floatBallLayout = rootView2?.findViewById(ResourceIds.id.float_ball_layout)
            floatBallContainer = rootView2?.findViewById(ResourceIds.id.float_ball_video_container)
        }
    }

    // Sizes the web container to the screen width, following the player height when it fits
    private fun resizeWebContainer() {
        val container = webContainer ?: return
        val playerView = getPlayerView()
        val layoutParams = container.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.width = screenWidth
            val measuredHeight = playerView?.measuredHeight ?: 0
            // Example with screenWidth 1080: a player 608 px high gives a height of 608. A player
            // 0 high, a player taller than 1080, or the fixed 4:3 flag gives 1080 * 3 / 4 = 810.
            // Params that are not margin params are left untouched.
            layoutParams.height = if (MusicGuessHelper.isLiveRoomQuizGameFixed43RatioEnable || measuredHeight <= 0 || measuredHeight > screenWidth) {
                screenWidth * 3 / 4
            } else {
                measuredHeight
            }
            container.layoutParams = layoutParams
        }
    }

    /**
     * Null when any link in the chain is missing; callers then skip float-ball and background
     * work.
     */
    private fun getPlayerView(): View? {
        return getLiveRoom()?.getVideoSurface()?.getStreamController()?.getVideoView()
    }

    /**
     * Does work only until webContainer is set. A ViewStub is inflated; otherwise an already
     * inflated layout is found by id. setupWebView then runs once for the WebView found.
     */
    private fun bindViews(root: View?) {
        if (root != null && webContainer == null) {
            val stub = root.findViewById<View>(ResourceIds.id.music_guess_web_stub)
            val container = if (stub is ViewStub) {
                stub.inflate()
            } else {
                root.findViewById<View>(ResourceIds.id.music_guess_web_layout)
            }
            webContainer = container
            container?.let {
                loadingView = it.findViewById(ResourceIds.id.music_guess_loading)
                webView = it.findViewById(ResourceIds.id.music_guess_web_view)
                setupWebView()
            }
        }
    }

    /**
     * bridgeProxy has to exist before registerCommandListener, which registers through it, and the
     * page client is installed last.
     */
    private fun setupWebView() {
        val webView = this.webView ?: return
        webView.setBackgroundColor(0)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setVerticalScrollBarEnabled(false)
        // The WebView extension's own scroll bars are also turned off when it is present.
        if (webView.x5WebViewExtension != null) {
            webView.x5WebViewExtension.setHorizontalScrollBarEnabled(false)
            webView.x5WebViewExtension.setVerticalScrollBarEnabled(false)
            webView.x5WebViewExtension.setScrollBarFadingEnabled(false)
        }
        val settings = webView.settings
        settings.setSavePassword(false)
        settings.setAllowFileAccess(false)
        settings.setJavaScriptEnabled(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setSupportZoom(true)
        settings.setDomStorageEnabled(true)
        if (FAConstant.isTextZoomEnabled()) {
            settings.setTextZoom(100)
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setCacheMode(2)
        // When CoreProvider's app check is true, BrowserUtils configures the view and
        // MusicGuessChromeClient is attached, so the prompt bridge exists only in that case.
        // Otherwise a user-agent suffix is added and JsBridgeRemover processes the view.
        if (CoreProvider.isKugouApp()) {
            BrowserUtils.configureWebView(webView)
            webView.applyJsCompat(MusicGuessChromeClient())
        } else {
            settings.setUserAgent(settings.getUserAgent() + " /kugouandroid")
            JsBridgeRemover.removeUnsafeInterfaces(this.webView)
        }
        bridgeProxy = H5BridgeProxy(this, webView)
        registerCommandListener()
        webView.setWebViewClient(MusicGuessPageClient())
    }

    private fun registerCommandListener() {
        // Only commands 472, 416, 451, 413 and 10245 reach this listener, and each one is ignored
        // when its content is null.
        bridgeProxy?.sendEvents(H5Feature { command ->
            val cmd = command.getCmd()
            val obj = command.getContent()
            if (AppLog.isLoggable()) {
                AppLog.debugFormat("MusicGuessWebViewDelegate", "收到命令 -> %s  %s", cmd, obj)
            }
            when (cmd) {
                472 -> {
                    if (obj != null) {
                        // A display value other than 1, or a missing one, hides the game with
                        // fromBusiness true.
                        if (obj.optInt("display", 0) == 1) {
                            showContent()
                        } else {
                            hideContent()
                        }
                    }
                }
                416 -> {
                    if (obj != null) {
                        val state = obj.optInt("status")
                        val actCmd = obj.optInt("socketCmd")
                        val actId = obj.optString("actionId")
                        // optInt reads a missing status as 0, so a 416 command without a status
                        // unsubscribes.
                        val bundle = Bundle().apply {
                            putInt("status", state)
                            putInt("socketCmd", actCmd)
                            putString("actionId", actId)
                        }
                        handleActionBundle(bundle)
                    }
                }
                451, 413 -> {
                    if (obj != null) {
                        val entity = MobileViewerEntity().apply {
                            kugouId = JsonValueUtils.getLong(obj, "kugouId")
                            userId = JsonValueUtils.getLong(obj, "userId")
                        }
                        // Both viewer commands send message 700, carrying the ids, through the
                        // inherited sendMessage.
                        val message = Message.obtain()
                        message.what = 700
                        message.obj = entity
                        sendMessage(message)
                    }
                }
                10245 -> {
                    if (obj != null) {
                        // Names, empty ones included, are passed to MusicGuessSoundPlayer as they
                        // are.
                        val soundName = obj.optString("name", "")
                        MusicGuessSoundPlayer.playSound(soundName)
                    }
                }
            }
        }, 472, 416, 451, 413, 10245)
    }

    /**
     * Status 1 subscribes, 0 unsubscribes and anything else is ignored. The actionId has spaces
     * and control characters trimmed from both ends.
     */
    private fun handleActionBundle(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        val state = bundle.getInt("status", -1)
        val socketCmd = bundle.getInt("socketCmd", -1)
        val actionId = bundle.getString("actionId", "").trim { it <= ' ' }
        if (state == 1) {
            addPendingAction(socketCmd, actionId)
        } else if (state == 0) {
            removePendingAction(socketCmd, actionId)
        }
    }

    /**
     * Ignored while the room id is 0 or socketCmd is not positive. An empty actionId still
     * registers the command with an empty list, which makes onSocketMessage accept any actionId.
     * SocketManager.addReceiver is called on every add, including for a command that is already
     * present.
     */
    private fun addPendingAction(socketCmd: Int, actionId: String) {
        val roomId = LiveRoomInOneStaticCache.getRoomId()
        if (roomId == 0) {
            return
        }
        if (socketCmd > 0) {
            synchronized(pendingActions) {
                var actionIds = pendingActions.get(socketCmd)
                if (actionIds == null) {
                    actionIds = ArrayList()
                }
                if (actionId.isNotEmpty() && !actionIds.contains(actionId)) {
                    actionIds.add(actionId)
                }
                pendingActions.put(socketCmd, actionIds)
            }
            SocketManager.addReceiver(roomId, this, socketCmd)
        }
    }

    /**
     * An empty actionId drops the whole command. Otherwise one id is removed, and the receiver is
     * unregistered only when the list ends up empty. Example: with ["a", "b"], removing "a" keeps
     * the receiver and removing "b" then unregisters it.
     */
    private fun removePendingAction(socketCmd: Int, actionId: String) {
        if (socketCmd > 0) {
            var removed = false
            synchronized(pendingActions) {
                if (actionId.isEmpty()) {
                    pendingActions.remove(socketCmd)
                    removed = true
                } else {
                    val actionIds = pendingActions.get(socketCmd)
                    if (actionIds != null && actionIds.contains(actionId)) {
                        actionIds.remove(actionId)
                    }
                    if (actionIds == null || actionIds.isEmpty()) {
                        pendingActions.remove(socketCmd)
                        removed = true
                    }
                }
            }
            if (removed) {
                SocketManager.removeReceiver(LiveRoomInOneStaticCache.getRoomId(), this, socketCmd)
            }
        }
    }

    /**
     * Unregisters every subscribed command for the current room id and then clears the map, all
     * under the lock so no add can interleave.
     */
    private fun unsubscribeAllActions() {
        synchronized(pendingActions) {
            if (pendingActions.size() > 0) {
                val roomId = LiveRoomInOneStaticCache.getRoomId()
                for (i in 0 until pendingActions.size()) {
                    SocketManager.removeReceiver(roomId, this, pendingActions.keyAt(i))
                }
                pendingActions.clear()
            }
        }
    }

    /**
     * Incoming messages are only re-sent to the main-looper handler, and clearCallbacks drops any
     * that are still queued.
     */
    override fun handleMessage(msg: Message?) {
        if (msg != null) {
            handler.sendMessage(msg)
        }
    }

    /**
     * A message with room id 0 passes the room check. Text content takes precedence, and the
     * binary payload is converted only when there is no text.
     */
    override fun onSocketMessage(msg: SocketMessage?) {
        if (msg == null || isActivityUnavailable()) {
            return
        }
        if (AppLog.isLoggable()) {
            AppLog.debugFormat("MusicGuessWebViewDelegate", "收到socket -> %s", msg.toString())
        }
        if (msg.roomId != 0 && msg.roomId != LiveRoomInOneStaticCache.getRoomId()) {
            return
        }
        var content: JSONObject? = null
        if (msg.content.isNullOrEmpty() && msg.payload != null) {
            content = socketAgent.convert(msg.cmd, msg.payload)
        }
        val parsedExtra = content
        if (msg.content.isNullOrEmpty() && parsedExtra == null) {
            return
        }
        try {
            val cmd = msg.cmd
            var idx = -1
            var actionIds: MutableList<String>? = null
            // Both values are read under the lock; an index below 0 means the command was never
            // subscribed or has been removed.
            synchronized(pendingActions) {
                idx = pendingActions.indexOfKey(cmd)
                actionIds = pendingActions.get(cmd)
            }
            if (idx < 0) {
                if (AppLog.isLoggable()) {
                    AppLog.debugFormat("MusicGuessWebViewDelegate", "收到未注册的socket消息，CMD = %d, msg = %s", cmd, msg.content ?: parsedExtra)
                }
                return
            }
            if (!msg.content.isNullOrEmpty()) {
                // Text messages carry the object to forward under their "content" key; when that
                // key is missing, nothing is sent.
                content = JSONObject(msg.content).optJSONObject("content")
            }
            val jsonObj = content
            if (jsonObj != null) {
                val actionId = jsonObj.optString("actionId")
                val ids = actionIds
                // Example: with command C subscribed to ["a1"], a message with actionId "b2" is
                // dropped, while one with "a1" or with no actionId is forwarded. With an empty
                // list, every message for C passes.
                if (!actionId.isNullOrEmpty() && !ids.isNullOrEmpty() && !ids.contains(actionId)) {
                    if (AppLog.isLoggable()) {
                        AppLog.debugFormat("MusicGuessWebViewDelegate", "actionId匹配不通过 CMD = %d, actionId = %s, msg = %s", cmd, actionId, msg.content ?: parsedExtra)
                    }
                    return
                }
                // The page receives the command number in a cmd field next to the content. The
                // call is posted to the handler because WebView methods must run on the main
                // thread.
                jsonObj.put("cmd", cmd)
                val text = jsonObj.toString()
                handler.post { sendContentToJs(text) }
            }
        } catch (e: JSONException) {
        }
    }

    private fun sendContentToJs(content: String?) {
        if (content.isNullOrEmpty()) {
            return
        }
        evaluateJs(BrowserUtils.buildJsCall("callJsWidgetFn", content))
    }

    /**
     * Whatever BrowserUtils.buildJsCall returned is prefixed with "window." and loaded as a
     * javascript: URL in the game WebView.
     */
    private fun evaluateJs(script: String) {
        val scriptStr = "window.$script"
        if (AppLog.isLoggable()) {
            AppLog.debug("MusicGuessWebViewDelegate", " sendMessageToHtml ->  javascript:$scriptStr")
        }
        webView?.loadUrl("javascript:$scriptStr")
    }

    /**
     * Changes of index only re-evaluate night mode.
     */
    override fun onIndexChanged2(index: Int) {
        updateNightMode()
    }

    private inner class MusicGuessChromeClient : WebChromeClientDelegate() {

        override fun onReachedMaxAppCacheSize(
            currentQuota: Long,
            estimatedSize: Long,
            quotaUpdater: WebStorage.QuotaUpdater
        ) {
            // Example: a 5 MB quota is raised to 10 MB, and the next overflow doubles it again.
            quotaUpdater.updateQuota(currentQuota * 2)
        }

        /**
         * Confirms any non-null result with "true" and returns true, so no prompt dialog appears.
         * Messages starting with the start.music prefix are only logged. Any other message is sent
         * to bridgeProxy, with everything up to and including the send.message prefix cut off when
         * that prefix occurs; for example, "x" followed by the prefix and "a=1" forwards "a=1".
         */
        override fun onJsPrompt(
            view: WebViewHost?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: PromptResult?
        ): Boolean {
            var msg = message
            if (AppLog.isLoggable()) {
                AppLog.debug("MusicGuessWebViewDelegate", "prompt:$msg")
            }
            if (!msg.isNullOrEmpty() && !url.isNullOrEmpty()) {
                if (msg.startsWith("kugouurl://start.music/?")) {
                    if (AppLog.isLoggable()) {
                        AppLog.info("MusicGuessWebViewDelegate", "receive kugou url")
                    }
                } else {
                    var index = msg.indexOf("dorvatia2://send.message/?")
                    if (index != -1) {
                        index += "dorvatia2://send.message/?".length
                        msg = msg.substring(index)
                    }
                    if (AppLog.isLoggable()) {
                        AppLog.info("MusicGuessWebViewDelegate", "收到网页调用信息message:$msg")
                    }
                    bridgeProxy?.sendMessage(msg)
                }
            }
            result?.confirm("true")
            return true
        }
    }

    private inner class MusicGuessPageClient : WebViewClientDelegate() {
        private var loading = false
        /**
         * True until this client sees its first onPageStarted.
         */
        private var firstPage = true

        override fun onPageStarted(view: WebViewHost?, url: String?, favicon: Bitmap?) {
            if (AppLog.isLoggable()) {
                AppLog.info("MusicGuessWebViewDelegate", "onPageStarted: $url")
            }
            loading = true
            // Only the first page start is offered to BrowserUtils.interceptUrl, and loading stops
            // when it takes the URL.
            if (firstPage) {
                firstPage = false
                if (BrowserUtils.interceptUrl(view, url, null) && view != null) {
                    view.stopLoading()
                }
            }
        }

        /**
         * When a page finishes while the activity is available, the client is not stopped, the URL
         * is non-empty and game statistics are enabled, a report controller is created if none
         * exists and started for that URL with the customH5 duration type.
         */
        override fun onPageFinished(view: WebViewHost?, url: String?) {
            super.onPageFinished(view, url)
            loading = false
            handler.sendEmptyMessage(2)
            if (AppLog.isLoggable()) {
                AppLog.info("MusicGuessWebViewDelegate", "onPageFinished 加载完成：$url")
            }
            if (!isActivityUnavailable() && !stopped && !TextUtils.isEmpty(url) && GameReportConfig.isStatisticsEnabled()) {
                if (reportHelper == null) {
                    reportHelper = H5ReportController()
                }
                val controller = reportHelper
                if (controller != null) {
                    controller.startReport(url!!, DurType.customH5, StaticH5ReportCommand())
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebViewHost?, url: String?): Boolean {
            if (AppLog.isLoggable()) {
                AppLog.info("MusicGuessWebViewDelegate", "shouldOverrideUrlLoading 处理后的url：$url")
            }
            // Every navigation is consumed: either BrowserUtils blocks it or it is loaded in the
            // same view.
            if (BrowserUtils.interceptUrl(webView, url, null)) {
                return true
            }
            view?.loadUrl(url)
            return true
        }

        override fun doUpdateVisitedHistory(view: WebViewHost?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            if (AppLog.isLoggable()) {
                AppLog.verbose("MusicGuessWebViewDelegate", "doUpdateVisitedHistory:isReload:$isReload  -->url$url")
            }
        }

        override fun onReceivedError(view: WebViewHost?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (AppLog.isLoggable()) {
                AppLog.info("MusicGuessWebViewDelegate", "onReceivedError ：$errorCode  url:$failingUrl")
            }
        }

        override fun onLoadResource(view: WebViewHost?, url: String?) {
            super.onLoadResource(view, url)
        }

        override fun onReceivedHttpError(view: WebViewHost?, request: WebRequest?, errorResponse: WebResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            val statusCode = errorResponse?.getStatusCode()
            // Only status codes from 400 to 599 are logged.
            if (statusCode != null && statusCode in 400..599 && AppLog.isLoggable()) {
                AppLog.info("MusicGuessWebViewDelegate", "onReceivedHttpError ：statusCode = $statusCode")
            }
        }

        override fun onReceivedSslError(view: WebViewHost?, sslHandler: SslHandler?, error: SslErrorInfo?) {
            super.onReceivedSslError(view, sslHandler, error)
        }
    }

    companion object
}
