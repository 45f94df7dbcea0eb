/*
 * Lays a click layer (an OutputLongClickView inside a sliding container) over the link-mic stream
 * video and turns taps on it into profile-card messages. attachView inflates the container and
 * hands it the host view, so setHostView must come first. Room-mode changes, init-data marking and
 * refreshVideoArea all go through refreshState, which posts computeVideoAreaState and then
 * updateLayout. computeVideoAreaState reads LiveRoomInOneStaticCache flags to set videoAreaEnabled
 * and needsReset, and updateLayout fits the container over the video view. PkViewClickListener
 * sends taps either to openSelfProfile or openPkProfile, split by widthRatio, or to
 * PkDetectorHelper.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.ArtPkHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ParamsHiddenFlagEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoHolderEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.core.PkDetectorListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.view.LongClickDispatcher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.view.OutputLongClickView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FASlidingSupportContainer
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent

/**
 * pk 视频区域点击代理
 *
 * - 请在 [attachView] 之前调用 [setHostView] 方法传入主播视频窗口, 否则无法显示效果
 *
 * - 实现 [LiveRoomModeListener] 监听房间模式变化
 */
class PkDetectorDelegate(activity: Activity, liveRoomHost: LiveRoomHost) :
    ResettableMediaDelegate(activity, liveRoomHost), LiveRoomModeListener, PkDetectorListener,
    OutputLongClickView.LongClickCallBack {
    private var slidingContainer: FASlidingSupportContainer? = null
    private var hostView: View? = null
    private var pkView: OutputLongClickView? = null
    /**
     * When true, taps are split left or right by widthRatio; otherwise, in PK, MULTI_MIC or
     * TALENT_SHOW, they go to PkDetectorHelper. It is assigned only in computeVideoAreaState.
     */
    internal var videoAreaEnabled: Boolean = false
    /**
     * While true, onMobileViewerClick, openPkProfile and openSelfProfile return at once;
     * onDestroy2 and destroy clear it.
     */
    private var blocked: Boolean = false
    /**
     * The setting is read once, on first use in updateLayout, and kept for this instance's
     * lifetime.
     */
    private val linkMicVideoAreaEnableLazy = lazy { FAConstant.isLinkMicVideoAreaActionable2() }
    /**
     * The fraction of the click view's width, measured from the left, that counts as the current
     * user's side. resetLayout restores 0.5, and so does any flip of needsReset.
     */
    internal var widthRatio: Float = 0.5f
    /**
     * Starts true, so the layer stays hidden until computeVideoAreaState finds a mode that shows
     * it.
     */
    private var needsReset: Boolean = true

    /**
     * Registers as the PkDetectorListener; destroy calls PkDetectorHelper.release.
     */
    init {
        PkDetectorHelper.register(this)
    }

    override fun attachView(view: View) {
        // The super call comes first so that view is set before initPkView looks up the container.
        super.attachView(view)
        initPkView()
    }

    /** 初始化 pk 容器及点击 view */
    private fun initPkView() {
        slidingContainer = (ViewStubHelper.findViewOrInflate(view, AppResources.id.pkDetectorContainer,
            AppResources.id.pkDetectorContainer) as FASlidingSupportContainer?)?.apply {
            // hostView is null here unless setHostView was called before attachView.
            setSlidingTarget(hostView, "PkDetectorDelegate")
        }
        pkView = slidingContainer?.findViewById<OutputLongClickView>(AppResources.id.pkDetectorClickView)?.apply {
            setOnClickListener(PkViewClickListener(this, this@PkDetectorDelegate))
            setLongClickListener(this@PkDetectorDelegate)
            // Decides whether a touch at (x, y) belongs to this view.
            setInterceptor(object : OutputLongClickView.Interceptor {
                override fun intercept(x: Float, y: Float): Boolean {
                    return if (videoAreaEnabled) {
                        // In video-area mode, only touches within the left widthRatio fraction are
                        // claimed; with width 1000 and ratio 0.5, x 400 is claimed and x 600 is
                        // not.
                        x / pkView!!.width <= widthRatio
                    } else if (LiveRoomInOneStaticCache.isPkActive() || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.MULTI_MIC || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW) {
                        PkDetectorHelper.shouldInterceptTouch(x, y)
                    } else {
                        false
                    }
                }
            })
        }

        // Starts hidden in this case; a later ParamsHiddenFlagEvent or StreamInfoHolderEvent can
        // show it again.
        if(ArtPkHelper.isKaiBaiOpt()) {
            pkView?.visibility = View.INVISIBLE
        }
    }

    /** 设置主播视频窗口, 需在 [attachView] 之前调用 */
    fun setHostView(view: View) {
        this.hostView = view
    }

    /**
     * Fits the container over the stream video, full width, as tall as the video, with a top
     * margin equal to the video's screen Y minus this delegate's root screen Y; for example, video
     * at y 300 and root at y 100 give a margin of 200.
     */
    fun updateLayout() {
        slidingContainer ?: return
        if (needsReset) {
            resetLayout()
            return
        }
        val anchor = getAnchorLocation()
        val host = getHostLocation()
        if (anchor.size == 2 && host.size == 2) {
            val anchorX = anchor[0]
            val hostX = host[0]
            val offset = anchor[1] - host[1]
            val width = getAnchorWidth()
            val height = getAnchorHeight()
            // The container is hidden while the video is unmeasured (size 0), lies above the root
            // (negative offset), or the setting is off.
            if(height <= 0 || width <= 0 || offset < 0 || !isLinkMicVideoAreaEnable()) {
                slidingContainer?.visibility = View.GONE
                return
            }
            slidingContainer?.let { view ->
                (view.layoutParams as ViewGroup.MarginLayoutParams?)?.apply {
                    this.height = height
                    this.width = ViewGroup.LayoutParams.MATCH_PARENT
                    setMargins(0, offset, 0, 0)
                }
                view.visibility = View.VISIBLE
                view.requestLayout()
            }
        }
    }

    /**
     * When media or any link in the chain is null, the width and height read as 0 and the location
     * stays (0, 0).
     */
    private fun getLinkMicView(): View? {
        return media?.videoSurface?.streamController?.videoView
    }

    private fun getAnchorWidth(): Int {
        return getLinkMicView()?.measuredWidth ?: 0
    }

    private fun getAnchorHeight(): Int {
        return getLinkMicView()?.measuredHeight ?: 0
    }

    private fun getAnchorLocation(): IntArray {
        return IntArray(2).apply {
            indices.forEach {
                this[it] = 0
            }
            getLinkMicView()?.getLocationOnScreen(this)
        }
    }

    private fun getHostLocation(): IntArray {
        return IntArray(2).apply {
            indices.forEach {
                this[it] = 0
            }
            view?.getLocationOnScreen(this)
        }
    }

    /**
     * Posting runs updateLayout after the current message, and nothing runs if view is null.
     */
    fun onEventMainThread(event: LayoutEvent) {
        view?.post {
            updateLayout()
        }
    }

    /** Pk Params 监听 */
    fun onEventMainThread(event: ParamsHiddenFlagEvent?) {
        // Returns early once the activity is unavailable.
        if (isActivityUnavailable) return
        event ?: return
        // A hiddenFreeLinkMic of -1 defers to event.params: a value of 1 there hides the view, and
        // null params or any other value shows it.
        if (event.hiddenFreeLinkMic != null && event.hiddenFreeLinkMic == -1) {
            event.params.let {
                if (it?.isHiddenFreeLinkMic == 1) { //pk布局模式隐藏自由连麦布局
                    AppLog.debug("war_pk", "PkDetectorDelegate: onEventMainThread: 隐藏pk布局2");
                    pkView?.visibility = View.INVISIBLE
                } else {
                    AppLog.debug("war_pk", "PkDetectorDelegate: onEventMainThread: 显示pk布局2");
                    pkView?.visibility = View.VISIBLE
                }
            }
        } else {
            // Outside the -1 case, only 1 hides; null or any other value shows.
            if (event.hiddenFreeLinkMic != null && event.hiddenFreeLinkMic == 1) {
                AppLog.debug("war_pk", "PkDetectorDelegate: onEventMainThread: 隐藏pk布局1");
                pkView?.visibility = View.INVISIBLE
            } else {
                AppLog.debug("war_pk", "PkDetectorDelegate: onEventMainThread: 显示pk布局1");
                pkView?.visibility = View.VISIBLE
            }
        }
    }

    fun onEventMainThread(event: StreamInfoHolderEvent) {
        if (isActivityUnavailable) return
        // Any stream-info event shows the click view, whatever earlier events set.
        pkView?.visibility = View.VISIBLE
    }

    /** 刷新 view 布局 */
    fun refreshLayout() {
        view?.post {
            updateLayout()
        }
    }

    override fun markInitDataed() {
        super.markInitDataed()
        // Recomputes the state once the initial data is in place.
        refreshState()
    }

    override fun onDestroy2() {
        // Hides the layer and unblocks clicks, but leaves the PkDetectorHelper registration in
        // place; only destroy releases it.
        resetLayout()
        blocked = false
    }

    private fun resetLayout() {
        // needsReset set here keeps updateLayout hiding the container until computeVideoAreaState
        // clears it.
        slidingContainer?.visibility = View.GONE
        widthRatio = 0.5f
        needsReset = true
    }

    /** [ResettableMediaDelegate] 销毁 */
    override fun destroy() {
        super.destroy()
        PkDetectorHelper.release()
        blocked = false
    }

    override fun onRoomModeChanged(mode: LiveRoomMode?) {
        refreshState()
    }

    override fun refreshVideoArea() {
        refreshState()
    }

    override fun onMobileViewerClick(mobileViewerEntity: MobileViewerEntity, position: Int) {
        // Taps here pass a 500 ms throttle, and the message carries the tapped position. Reporting
        // depends only on its own setting, not on the user-card setting.
        if(blocked) return

        if (!ClickThrottle.tryAcquireTertiary500ms()) return

        if (FAConstant.isLinkMicVideoAreaShowUserCard()) {
            mobileViewerEntity.isFromPKOrLinkMicBusiness = true
            mobileViewerEntity.openSource = MobileViewerEntity.OpenSource.vision
            forwardMessage(Delegate.createMessageWithObj(205581,
                position, 0, mobileViewerEntity))
        }

        // 点击上报
        if (FAConstant.isLinkMicVideoAreaClickReport()) {
            StatisticsEvents.onEvent(activity as Context, "fx_room_vision_click")
        }
    }

    override fun setWidthRatio(ratio: Float) {
        this.widthRatio = ratio
    }

    private fun refreshState() {
        // Order matters: updateLayout reads the needsReset value that computeVideoAreaState just
        // set.
        view?.post {
            computeVideoAreaState()
            updateLayout()
        }
    }

    private fun computeVideoAreaState() {
        // These activities take priority: the layer is hidden and the method returns before
        // videoAreaEnabled is assigned.
        if (LiveRoomInOneStaticCache.isCastlePkOn()
            || LiveRoomInOneStaticCache.isPkGiftShown()
            || LiveRoomInOneStaticCache.isMultiClanPkOn()
            || LiveRoomInOneStaticCache.isHourlyRankOn()) {
            resetLayout()
            return
        }

        var newNeedsReset = true

        // Branches are tried in order, so a free-mic entity only counts in NORMAL mode with
        // recharge-close mode off.
        when {
            LiveRoomInOneStaticCache.isKillDragonActive() || LiveRoomInOneStaticCache.isPartyGuest()
                    || LiveRoomInOneStaticCache.isSvgaLimited() -> {
                videoAreaEnabled = false
                resetLayout()
            }
            LiveRoomInOneStaticCache.isRechargeCloseMode()
                    || LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.NORMAL -> {
                // Since && binds tighter than ||, with no PK active this is music PK, or art PK
                // outside MULTI_MIC; for example, art PK in MULTI_MIC gives false.
                videoAreaEnabled = !LiveRoomInOneStaticCache.isPkActive()
                        && (LiveRoomInOneStaticCache.isMusicPkMode()
                        || LiveRoomInOneStaticCache.isArtPkActive()
                        && LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.MULTI_MIC)
                newNeedsReset = false
            }
            LiveRoomInOneStaticCache.getFreeMicEntity() != null -> {
                videoAreaEnabled = true
                newNeedsReset = false
            }
            else -> {
                videoAreaEnabled = false
                resetLayout()
            }
        }

        // The resetting branches have already set needsReset to true, so this only fires when the
        // layer turns on, and it then starts again at a 0.5 split.
        if (newNeedsReset != needsReset) {
            needsReset = newNeedsReset
            widthRatio = 0.5f
        }
    }

    /**
     * Opens the other party's card behind a 1000 ms throttle. Art PK comes first, then music PK,
     * then free mic; when music PK has no guestUserInfo, nothing is sent.
     */
    internal fun openPkProfile() {
        if(blocked) return

        if (!ClickThrottle.tryAcquire1000ms()) return

        var mobileViewerEntity: MobileViewerEntity? = null
        if (LiveRoomInOneStaticCache.isArtPkActive()) {
            val artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo()
            mobileViewerEntity = artPkInfo.toMobileViewerEntity()
        } else if (LiveRoomInOneStaticCache.isMusicPkMode()) { // 音乐pk
            val musicPkInfo = LiveRoomInOneStaticCache.getMusicPkInfo()?.guestUserInfo
            musicPkInfo?.let {
                mobileViewerEntity = musicPkInfo.toMobileViewerEntity()
            }
        } else if (LiveRoomInOneStaticCache.getFreeMicEntity() != null) {
            val freeMicEntity = LiveRoomInOneStaticCache.getFreeMicEntity()
            mobileViewerEntity = freeMicEntity.toMobileViewerEntity()
        }
        mobileViewerEntity?.let { mobileViewerEntity1 ->
            mobileViewerEntity1.isFromPKOrLinkMicBusiness = true
            mobileViewerEntity1.openSource = MobileViewerEntity.OpenSource.vision
            forwardMessage(Delegate.createMessageWithObj(205581, 0, 0, mobileViewerEntity1))
        }
    }

    /**
     * Builds the card from the current user's cached profile, always marked as a star, behind the
     * same 1000 ms throttle.
     */
    internal fun openSelfProfile() {
        if(blocked) return

        if (!ClickThrottle.tryAcquire1000ms()) return

        val entity = MobileViewerEntity()
        entity.kugouId = LiveRoomInOneStaticCache.getKugouId2()
        entity.userId = LiveRoomInOneStaticCache.getUserId()
        entity.nickName = LiveRoomInOneStaticCache.getNickName()
        entity.userLogo = LiveRoomInOneStaticCache.getUserLogo()
        entity.starLevel = LiveRoomInOneStaticCache.getStarLevel()
        entity.isStar = 1
        entity.isFromPKOrLinkMicBusiness = true
        entity.openSource = MobileViewerEntity.OpenSource.vision
        forwardMessage(Delegate.createMessageWithObj(205581, 0, 0, entity))
    }

     override fun onLongClickEvent(event: MotionEvent?) {
        // Long presses are handed to LongClickDispatcher without any blocked or throttle check.
        LongClickDispatcher.dispatch(event)
    }

    fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
    }

    private fun isLinkMicVideoAreaEnable(): Boolean {
        return linkMicVideoAreaEnableLazy.value
    }
}
