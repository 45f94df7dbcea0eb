/*
 * Shows mini-program views as floating overlays placed over the live-room video player, and keeps
 * the mini-app runtime and the stream reporter told whether each one is visible. addFloat opens a
 * mini-app view, wraps it in a container inside floatContainer and records that container in
 * floatMap. IPC messages handled in onMessage then carry popup layout info, and applyPopupLayout,
 * runLayoutFor and layoutFloatView turn it into sizes and margins. Layout, connection and stream
 * events are collapsed into one delayed refreshTask on the main handler, which lays out every
 * tracked app again. bindView must run before addFloat for a float to be tracked, and
 * closeAllFloats (from destroy or onDestroy2) unregisters listeners, releases views and clears all
 * state.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.MpInstance
import com.zaltatro.dorvatia.allinone.base.famp.MiniAppRuntime
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPPopupLayoutInfo
import com.zaltatro.dorvatia.allinone.base.famp.ui.MiniAppView
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MiniAppViewOptions
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoPassEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ConnectionEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.LayoutOffsetEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.supervideo.event.SuperVideoEvent
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramStreamReporter
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget.MPPlayerContainerView
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Registers itself with the runtime event registry on construction; that registration is undone
 * only in closeAllFloats.
 */
class MiniProgramFloatManager(activity: Activity?, media: LiveRoomHost?) : ResettableMediaDelegate(activity, media), MessageListener, IndexCallback {
    /**
     * Overlay host whose visibility is one of the conditions that selects the player-height branch
     * in runLayoutFor.
     */
    private val foldController: OverlayHost = CoreProvider.getProvider().getOverlayHost()
    /**
     * Carries every debounced refresh and every hand-off from other threads; closeAllFloats
     * empties its whole queue.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Maps appId to its container through a weak reference. An entry still counts toward size
     * after its container has been collected, so floatContainer stays visible. Being a key here is
     * also what lets onMessage act on an app.
     */
    private val floatMap = HashMap<String, WeakReference<MPPlayerContainerView>>()

    /** AppIds opened while no float container was bound, so they are not in floatMap. */
    private val untrackedApps = HashSet<String>()

    private var headerView: View? = null
    private var contentContainer: ViewGroup? = null
    private var footerView: View? = null
    private var floatContainer: ViewGroup? = null

    /**
     * Pixel height taken from the last visible popup info and scaled to the screen width. 0 means
     * none has been seen yet. The value is shared by all apps, so the last app to send info sets
     * it.
     */
    private var popupHeight = 0

    init {
        MiniAppRuntime.container().eventRegistry().addListener(this)
    }

    /**
     * Inflates the stub on the first bind. A stub whose parent is null has already been inflated,
     * so the container is looked up by the same id under the view held by the base class.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        headerView = view?.findViewById(ResourceIds.id.mp_float_header)
        footerView = view?.findViewById(ResourceIds.id.mp_float_footer)
        val floatContainerStub = view?.findViewById<View>(ResourceIds.id.mp_float_container)
        floatContainer = if (floatContainerStub is ViewStub && floatContainerStub.parent != null) {
            floatContainerStub.inflate() as ViewGroup?
        } else {
            this.view?.findViewById<ViewGroup>(ResourceIds.id.mp_float_container)
        }
        // The content container id depends on whether the provider reports Dorvatia mode.
        contentContainer = view?.findViewById(if (CoreProvider.isDorvatiaMode()) ResourceIds.id.dorvatia_content_container else ResourceIds.id.content_container)
    }

    override fun onIndexChanged2(index: Int) {

    }

    /**
     * Lays out each tracked app again from the popup info stored in its context. An app with no
     * info returns early in layoutFloatView, and a collected container makes that call do nothing.
     */
    private val refreshTask: Runnable = Runnable {
        runLayoutFor { view ->
            val keys: Set<String> = floatMap.keys
            for (appId in keys) {
                val instance: MpInstance? = FampManager.getInstance().getApp(appId)
                val info: MPPopupLayoutInfo? = instance?.context?.getPopupLayoutInfo()
                val mpContainer = floatMap[appId]?.get()
                layoutFloatView(view, info, mpContainer)
            }
        }
    }

    /**
     * Puts floatContainer over the player, using the player's position relative to this delegate's
     * root view, then calls onLaidOut once after the next global layout. Both location helpers
     * return two-element arrays that read (0,0) when their view is missing.
     */
    private fun runLayoutFor(onLaidOut: ((view: View) -> Unit)) {
        // 获取视频窗在屏幕中的位置
        val pLocation = getPlayerScreenLocation()
        // 获取root容器在屏幕中的位置
        val cLocation = getContainerScreenLocation()
        if (pLocation.size == 2 && cLocation.size == 2) {
            // Example: player at screen (0, 300) and root at (0, 100) gives pX = 0 and pY = 200.
            val pX = pLocation[0] - cLocation[0]
            val pY = pLocation[1] - cLocation[1]
            val pWidth = getPlayerWidth()
            val pHeight = getPlayerHeight()
            AppLog.error("DEV-test", "{relativeX: $pX, relativeY: $pY}, {playerWidth: $pWidth, playerHeight: $pHeight}")
            // An unmeasured or missing player reports size 0. That case, or a player above the
            // container's top, hides floatContainer instead of sizing it.
            if (pHeight > 0 && pWidth > 0 && pY >= 0) {
                floatContainer?.apply {
                    val margin = layoutParams as ViewGroup.MarginLayoutParams?
                    if (margin != null) {
                        // In this branch the container matches the player height. Otherwise its
                        // height comes from popupHeight or from the castle PK ratio.
                        if (LiveRoomInOneStaticCache.isSlideTaskCenterEnabled() || foldController.isVisible() || !LiveRoomInOneStaticCache.isTankPkAvailable()) {
                            layoutParams.apply {
                                height = pHeight
                                width = ViewGroup.LayoutParams.MATCH_PARENT
                                if (LiveRoomInOneStaticCache.isTankPkAvailable()) {
                                    // margin: 分成左右对齐
                                    val right = (view?.width ?: (pWidth + pX * 2)) - pX - pWidth
                                    if (right > pX) {
                                        margin.setMargins(0, pY, right - pX, 0)
                                    } else {
                                        margin.setMargins(pX - right, pY, 0, 0)
                                    }
                                } else {
                                    margin.setMargins(0, pY, 0, 0)
                                }
                            }
                            // The container grows to popupHeight and posts a positive offset only
                            // when the kill-dragon flag is on, neither of the other two flags is
                            // on and popupHeight is set.
                            if (!LiveRoomInOneStaticCache.isKillDragonLogEnabled() || LiveRoomInOneStaticCache.isTankPkAvailable() || LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()) {
                                postGameLayoutEvent(loading = false, margin = 0)
                            } else if (popupHeight > 0) {
                                layoutParams.height = popupHeight
                                // Example: popupHeight 800, pHeight 600 and 10dp = 30px at density
                                // 3 post a margin of 170.
                                postGameLayoutEvent(loading = true, margin = layoutParams.height - pHeight - DisplayUtils.dp2px(
                                    context, 10F))
                            }
                        } else {
                            val offsetHeight = if (popupHeight > 0) {
                                popupHeight
                            } else {
                                // A ratio of zero falls back to the player height. Otherwise, for
                                // example, pWidth 1080 × 0.75 gives 810.
                                if (LiveRoomInOneStaticCache.getCastlePkRatio() == 0F) {
                                    pHeight
                                } else {
                                    (pWidth * LiveRoomInOneStaticCache.getCastlePkRatio()).toInt()
                                }
                            }

                            layoutParams.apply {
                                height = offsetHeight
                                width = ViewGroup.LayoutParams.MATCH_PARENT
                                margin.setMargins(0, pY, 0, 0)
                            }
                            postGameLayoutEvent(loading = true, margin = layoutParams.height - pHeight - DisplayUtils.dp2px(context, 10F))
                        }
                    }
                    // Visible whenever floatMap has any entry, even one whose container has been
                    // collected.
                    visibility = if (floatMap.size <= 0) View.GONE else View.VISIBLE
                    // Waiting for the global layout lets onLaidOut read the new container size.
                    // Cancelling on the first callback makes it run only once per call.
                    val waiter = LayoutWaiter()
                    waiter.waitForLayout(this, object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            waiter?.cancel()
                            // Passes floatContainer as the base view; layoutFloatView scales each
                            // app's fractions from its width and layout height.
                            onLaidOut(this@apply)
                        }
                    })
                    // This request triggers the global layout that the waiter above listens for.
                    requestLayout()
                }
            } else {
                floatContainer?.visibility = View.GONE
            }
        }
    }

    private fun getPlayerView(): View? {
        // A null at any step in this chain gives width and height 0 and a screen location of
        // (0,0).
        return media?.getVideoSurface()?.getStreamController()?.getVideoView()
    }

    private fun getPlayerWidth(): Int {
        val playerView = getPlayerView()
        return playerView?.measuredWidth ?: 0
    }

    private fun getPlayerHeight(): Int {
        val playerView = getPlayerView()
        return playerView?.measuredHeight ?: 0
    }

    private fun getPlayerScreenLocation(): IntArray {
        val ids = intArrayOf(0, 0)
        val playerView = getPlayerView()
        playerView?.getLocationOnScreen(ids)
        return ids
    }

    private fun getContainerScreenLocation(): IntArray {
        val ids = intArrayOf(0, 0)
        // The delegate's bound root view; each offset is measured from it.
        view?.getLocationOnScreen(ids)
        return ids
    }

    private fun bindContent(container: MPPlayerContainerView, view: MiniAppView) {
        // Clearing the container first means it holds only the mini-app view attached below.
        container.removeAllViews()
        view.attachTo(container)
        // 取消滚动条
        view.webView?.apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }
    }

    /**
     * Opens the view on every call. If appId already has a live container, the returned view is
     * shown without creating a second container.
     */
    fun addFloat(appId: String) {
        AppLog.info("DEV-float-mp", "添加浮窗小程序")
        val view = MiniAppRuntime.container().openView(context, appId, FAConstant.getMiniProgramWebviewCore(),
            MiniAppViewOptions().apply {
                visible = true
                mode = 0
                style = 0
                transparent = false
            })
        val ins = FampManager.getInstance().getApp(appId)
        // Registered so that this instance's IPC messages reach onMessage. The listener is
        // removed in releaseFloat or closeAllFloats.
        ins?.messageCenter?.register(this)
        if (floatContainer != null) {
            // The non-null assertion depends on the containsKey check just before it.
            if (floatMap.containsKey(appId) && floatMap[appId]!!.get() != null) {
                view.show()
                return
            }
            val context = floatContainer!!.context
            val container = MPPlayerContainerView(context)
            // Added with width and height 0, so the container takes no space until layoutFloatView
            // sizes it from popup info.
            floatContainer!!.addView(container, 0, 0)
            bindContent(container, view)
            // A weak reference, so floatMap never keeps a removed container alive.
            floatMap[appId] = WeakReference(container)
        } else {
            // With no container bound, the view is shown but not tracked for layout.
            untrackedApps.add(appId)
        }
        view.show()
    }

    fun onEventMainThread(event: LayoutEvent) {
        AppLog.error("DEV-test", "height: ${event.bottom}, width: ${event.right}")
        // Removing before posting collapses a burst of events into one refresh, 300 ms after the
        // last one.
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.postDelayed(refreshTask, 300)
    }

    fun onEventMainThread(event: ConnectionEvent) {
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.postDelayed(refreshTask, 300)
    }

    /**
     * Dropped once the activity is unavailable, like the other stream-driven refreshes.
     */
    fun onEventMainThread(event: StreamInfoPassEvent) {
        if (isActivityUnavailable) {
            return
        }
        mainHandler.removeCallbacks(refreshTask)
        mainHandler.postDelayed(refreshTask, 300)
    }

    fun onEventMainThread(event: SuperVideoEvent) {
        if (isActivityUnavailable) {
            return
        }
        // Hides the containers with GONE but leaves their stored popup info unchanged. A later
        // refreshTask can therefore make them visible again through layoutFloatView.
        if (LiveRoomInOneStaticCache.isSuperVideoEntranceShown()) {
            val keys = floatMap.keys
            for (key in keys) {
                floatMap[key]?.apply {
                    get()?.visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy2() {
        // destroy runs the same cleanup. A second call finds empty collections and only removes
        // the listener and clears state again.
        closeAllFloats()
    }

    override fun markStarted() {
        super.markStarted()
        // Passes the event code straight through to the stream reporter for each tracked app.
        notifyVisibility(102)
    }

    override fun markStopped() {
        super.markStopped()
        notifyVisibility(202)
    }

    override fun destroy() {
        closeAllFloats()
        super.destroy()
    }

    override fun onStateChanged(reset: Boolean) {
        super.onStateChanged(reset)
    }

    private fun notifyVisibility(event: Int) {
        val list = floatMap.keys
        for (appId in list) {
            val ref = floatMap[appId]
            val container = ref?.get()
            // Counts as visible only when not stopped and the container is still alive and set to
            // VISIBLE.
            val isVisible = !stopped && ref != null && container != null && container.visibility == View.VISIBLE
            val ins = FampManager.getInstance().getApp(appId)
            ins?.context?.setVisible(isVisible)
            MiniProgramStreamReporter.reportAppVisibility(appId,
                isVisible, event)
        }
    }

    /**
     * Releases tracked apps before floatMap is cleared, because releaseFloat reads the map to find
     * each container.
     */
    private fun closeAllFloats() {
        val list = floatMap.keys
        for (appId in list) {
            releaseFloat(appId, false)
        }
        for (appId in untrackedApps) {
            // Skips an appId that was also tracked later, so that it is not released twice.
            if (floatMap.containsKey(appId)) continue
            FampManager.getInstance().getApp(appId)?.messageCenter?.unregister(this)
            MiniAppRuntime.container().getView(appId)?.release()
        }
        untrackedApps.clear()
        MiniAppRuntime.container().eventRegistry().removeListener(this)
        // Drops any pending refreshTask and any posted hand-offs, so none run after teardown.
        mainHandler.removeCallbacksAndMessages(null)
        floatMap.clear()
        floatContainer?.visibility = View.GONE
        LiveRoomInOneStaticCache.setFloatVisible(false)
        postGameLayoutEvent(loading = false, margin = 0)
    }

    /**
     * Must release before removing the entry, since releaseFloat looks up the container through
     * floatMap.
     */
    private fun removeFloat(appId: String) {
        releaseFloat(appId, true)
        floatMap.remove(appId)
        // Only the castle PK app resets the shared float flag and the layout offset.
        if (FAConstant.getMiniProgramCastlePkId() == appId) {
            LiveRoomInOneStaticCache.setFloatVisible(false)
            postGameLayoutEvent(loading = false, margin = 0)
        }
    }

    /**
     * Unregisters, releases the runtime view and detaches the container, but leaves the floatMap
     * entry for the caller. isClose only selects which event code is reported.
     */
    private fun releaseFloat(appId: String, isClose: Boolean) {
        val ins = FampManager.getInstance().getApp(appId)
        ins?.context?.setVisible(false)

        MiniProgramStreamReporter.reportAppVisibility(appId, false,
            if (isClose) 204 else 205)
        (FampManager.getInstance().getApp(appId))?.messageCenter?.unregister(this)
        MiniAppRuntime.container().getView(appId)?.release()
        val ref = floatMap[appId]
        val view = ref?.get()
        if (view != null) {
            floatContainer?.removeView(view)
        }
    }

    override fun onMessage(msg: Message) {
        if (isActivityUnavailable || msg == null) {
            return
        }
        val appId = msg.data.getString("ipc_app_id")
        // Untracked apps are ignored here, so they never receive layout updates or close handling.
        if (appId == null || !floatMap.containsKey(appId)) {
            return
        }

        when (msg.what) {
            // 浮窗布局信息变化
            64 -> msg.data.getParcelable<MPPopupLayoutInfo?>("ipc_param")?.apply popup@{
                AppLog.info("DEV-float-mp", "浮窗小程序回调可见：$visible")
                // The flag is forced off before the info is stored, so the stored info and the
                // runtime visibility both read false.
                if (LiveRoomInOneStaticCache.getUserHighLightVideoGuide()) {
                    visible = false
                    AppLog.info("DEV-float-mp", "因为在时光机业务中，要硬性置为不可见：$visible")
                }
                (FampManager.getInstance().getApp(appId))?.context?.apply {
                    setPopupLayoutInfo(this@popup)
                    setVisible(this@popup.visible)
                    // Reports isVisible read back from the context after setVisible.
                    MiniProgramStreamReporter.reportAppVisibility(appId, isVisible,
                        if (this@popup.visible) 104 else 206
                    )
                }
                if (FAConstant.getMiniProgramCastlePkId() == appId) {
                    if (visible) {
                        LiveRoomInOneStaticCache.setFloatVisible(true)
                    } else {
                        LiveRoomInOneStaticCache.setFloatVisible(false)
                        postGameLayoutEvent(loading = false, margin = 0)
                    }
                }
                // onMessage may run off the main thread; view changes are moved to the main
                // thread, or run at once when already there.
                runOnMainThread {
                    applyPopupLayout(this@popup, floatMap[appId]?.get())
                }
            }
            1 -> runOnMainThread {
                // 关闭浮窗
                AppLog.info("DEV-float-mp", "关闭浮窗小程序")
                removeFloat(appId)
            }
        }
    }

    private fun postGameLayoutEvent(loading: Boolean, margin: Int) {
        if (FAConstant.isGameLayoutOffsetEnabled()) {
            // With offsets enabled, loading=false always posts. loading=true posts only when
            // camera metering is on.
            if (LiveRoomInOneStaticCache.getOpenLiveCameraMetering() && loading || !loading) {
                EventBus2.getDefault().post(LayoutOffsetEvent(loading, margin))
            }
        }
    }

    private fun applyPopupLayout(info: MPPopupLayoutInfo, mpContainer: MPPlayerContainerView?) {
        if (info.visible) {
            try {
                val width = info.containerWidth
                val height = info.containerHeight
                if (width > 0 && height > 0 && activity != null) {
                    // Example: containerWidth 375, containerHeight 250 and screen width 1080 give
                    // 250 × 1080 / 375 = 720. The multiplication comes first, so integer division
                    // does not truncate early. An exception leaves popupHeight unchanged.
                    popupHeight = height * DisplayUtils.getScreenWidth(activity!!) / width
                }
            } catch (_: Exception) {
            }
            // Sizes floatContainer first, then places this app's container inside it.
            runLayoutFor {
                layoutFloatView(it, info, mpContainer)
            }
        } else {
            hideFloatView(mpContainer)
        }
    }

    /**
     * posX, posY, width and height are fractions of the base view. The height base prefers the
     * layout-params height set by runLayoutFor, which may not be measured yet. Example: a
     * 1080-wide base with posX 0.5 and width 0.5 gives marginLeft 540 and width 540.
     */
    private fun layoutFloatView(view: View, info: MPPopupLayoutInfo?, mpContainer: MPPlayerContainerView?) {
        if (info == null) {
            return
        }
        val baseWidth = view.width
        val baseHeight = if (view.layoutParams != null) view.layoutParams.height else view.height
        val marginLeft = (baseWidth * info.posX).toInt()
        val marginTop = (baseHeight * info.posY).toInt()
        val width = (baseWidth * info.width).toInt()
        val height = (baseHeight * info.height).toInt()
        AppLog.error("DEV-test",
            "marginLeft: $marginLeft, marginTop: $marginTop, widthSize: $width, heightSize: $height, ")
        AppLog.error("DEV-test", "mpContainer null：${mpContainer == null}")
        mpContainer?.apply {
            val margin = layoutParams as ViewGroup.MarginLayoutParams?
            margin?.apply {
                this.width = width
                this.height = height
                setMargins(marginLeft, marginTop, 0, 0)
            }
            // Assigning the params back applies the new size and margins.
            margin?.let { layoutParams = it }
            requestLayout()
            // Visibility is set in a post, so it changes after the layout pass has run.
            post {
                visibility = if (info.visible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    private fun hideFloatView(mpContainer: MPPlayerContainerView?) {
        mpContainer?.visibility = View.INVISIBLE
    }

    private fun runOnMainThread(task: Runnable) {
        // Runs inline on the main thread and posts otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            mainHandler.post(task)
        }
    }

    fun removeFloatAndCheckEmpty(appId: String): Boolean {
        removeFloat(appId)
        // Only tracked floats count; apps in untrackedApps do not affect the result.
        return floatMap.isEmpty()
    }

    fun onLayoutChanged(keyHeight: Int, vertivalMargin: Int) {
        mainHandler.removeCallbacks(refreshTask)
        // Zero delay replaces any pending 300 ms refresh with one that runs as soon as possible.
        mainHandler.postDelayed(refreshTask, 0)
    }

    /**
     * Marks the stored info invisible so that a later refreshTask keeps the container hidden.
     * INVISIBLE keeps the container's space, unlike GONE in dismissFloats.
     */
    fun hideFloats(animate: Boolean) {
        val keys = floatMap.keys
        for (key in keys) {
            (FampManager.getInstance().getApp(key))?.context?.apply {
                getPopupLayoutInfo()?.apply {
                    visible = false
                }
            }
            floatMap[key]?.apply {
                get()?.visibility = View.INVISIBLE
            }
        }
    }

    fun refreshFloatViews() {
        // Posted, so the keys are read when the task runs and not at call time.
        mainHandler.post {
            val keys = floatMap.keys
            for (key in keys) {
                MiniAppRuntime.container().getView(key)?.refresh()
            }
        }
    }

    /**
     * Same as hideFloats, but GONE takes the containers out of the layout.
     */
    fun dismissFloats() {
        val keys = floatMap.keys
        for (key in keys) {
            (FampManager.getInstance().getApp(key))?.context?.apply {
                getPopupLayoutInfo()?.apply {
                    visible = false
                }
            }
            floatMap[key]?.apply {
                get()?.visibility = View.GONE
            }
        }
    }

    fun setFloatsEnabled(enabled: Boolean) {

    }
}
