/*
 * Lets a viewer pinch-zoom and pan a mobile live stream by turning touch gestures into a crop
 * region that a PkFilter on the stream draws. A ScrollInterceptorManager interceptor sends touches
 * to handleTouchEvent, which feeds a pinch to the ScaleGestureDetector and a one-finger drag at a
 * zoom above 1 to the GestureDetector. Pinches set zoomScale, drags move the focus offsets, and
 * both end in applyZoomTransform. Zoom state is shared through LiveRoomInOneStaticCache and
 * reported with forwarded messages. Room-mode, stream, orientation and event callbacks re-check
 * availability, and exitZoom, stopZoom and destroy put the view back at scale 1.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PkFilter
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.ZoomGestureListener
import com.zaltatro.dorvatia.allinone.common.widget.ZoomGestureListener.ScaleData
import com.zaltatro.dorvatia.allinone.common.widget.ScrollGestureListener
import com.zaltatro.dorvatia.allinone.common.widget.ScrollGestureListener.ScrollData
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.stream.event.StreamSwitchBtnEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.MuteEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomZoomHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ZoomStayTracker
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

class MobileLiveScaleController(activity: Activity, liveRoom: LiveRoomHost) :
    ResettableMediaDelegate(activity, liveRoom), LiveRoomModeListener, IndexCallback {

    /**
     * Set only by refreshZoomAvailability. While false, handleTouchEvent consumes nothing.
     */
    private var isScaleAvailable = false
    private var scrollInterceptor: WeakScrollListener? = null
    /**
     * Makes sure message 205371 with false goes out once per zoom session. It is cleared when true
     * is sent on exit.
     */
    private var scaleEventSent = false
    private var pkFilter: PkFilter? = null
    /**
     * zoomScale is the current pinch scale, and lastScale lets handleScaleChanged skip repeated
     * equal values.
     */
    private var zoomScale = 1.0f
    private var lastScale = 1.0f
    /**
     * Focus point in video pixels, or screen pixels when the video size is unknown. clampOffsets
     * keeps it in range.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Shared instance, so scheduleRefresh can remove a pending run before posting a new one.
     */
    private val checkScaleGestureEnalbeRunnable: Runnable by lazy { Runnable { refreshZoomAvailability() } }

    private val mScrollGestureListener: ScrollGestureListener by lazy {
        object : ScrollGestureListener() {
            override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
                // While zoomed, a single tap leaves zoom and is consumed instead of reaching the
                // default tap handling.
                if (LiveRoomInOneStaticCache.isZoomed()) {
                    LiveRoomZoomHelper.log("单击取消缩放状态")
                    exitZoom()
                    return true
                }
                return super.onSingleTapConfirmed(event)
            }

            override fun onScrollData(data: ScrollData): Boolean = handleScroll(data)
        }
    }
    /**
     * Built lazily on first use, since it needs context2.
     */
    private val mScrollDetector: GestureDetector by lazy { GestureDetector(context2, mScrollGestureListener) }

    private val mScaleGestureListener: ZoomGestureListener by lazy {
        // Starts from LiveRoomZoomHelper.zoomScale. exitZoom calls resetScale so the next pinch
        // begins again from 1.
        object : ZoomGestureListener(LiveRoomZoomHelper.zoomScale) {
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                handleScaleBegin(detector)
                return true
            }

            override fun onScaleChanged(data: ScaleData) {
                handleScaleChanged(data)
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                onScaleFinished()
            }
        }
    }
    private val mScaleDetector: ScaleGestureDetector by lazy { ScaleGestureDetector(context2, mScaleGestureListener) }

    private val drawItems: MutableList<PkFilter.Item> by lazy { ArrayList<PkFilter.Item>() }
    private val screenW: Float by lazy { DisplayUtils.getScreenWidth(context2).toFloat() }
    private val screenH: Float by lazy { DisplayUtils.getScreenHeight(context2).toFloat() }

    override fun markInitDataed() {
        super.markInitDataed()
        LiveRoomZoomHelper.log("进房初始化")
        refreshZoomAvailability()
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean {
        // The exit check runs before any detector sees the event. If the interceptor manager
        // reports a nonzero scroll offset, the zoom ends and the touch passes through.
        if (!isScaleAvailable) return false
        if (isScrollInterceptorActive()) {
            exitZoom()
            return false
        }

        var consumed = false
        // A one-finger drag pans only while zoomed in. At scale 1 it is left for other handlers.
        if (zoomScale > 1 && event.pointerCount == 1) {
            consumed = mScrollDetector.onTouchEvent(event)
        }
        // Every two-finger event is consumed, even when the detector ignores it.
        if (event.pointerCount == 2) {
            mScaleDetector.onTouchEvent(event)
            consumed = true
        }
        AppLog.debug("zoomtagggg", "handleTouchEvent: $consumed")
        return consumed
    }

    private fun isScrollInterceptorActive(): Boolean {
        return ScrollInterceptorManager.getInstance().isInterceptorAttached() &&
                ScrollInterceptorManager.getInstance().getScrollOffset() != 0f
    }

    /**
     * The scroll delta is divided by the scale, so panning follows the finger on the magnified
     * image. At scale 2, a 100 px scroll moves offsetX back by 50.
     */
    private fun handleScroll(data: ScrollData): Boolean {
        if (zoomScale > 1) {
            offsetX -= data.scrollX / zoomScale
            offsetY -= data.scrollY / zoomScale
            clampOffsets()
            applyZoomTransform(offsetX, offsetY, zoomScale)
            return true
        }
        return false
    }

    // Keeps the zoom focus inside the video area (or the screen when the video size is unknown)
    private fun clampOffsets() {
        var w = screenW
        var h = screenH
        if (!LiveRoomInOneStaticCache.isVideoSizeIgnored()
            && LiveRoomInOneStaticCache.getVideoWidth() > 0
            && LiveRoomInOneStaticCache.getVideoHeight() > 0
        ) {
            w = LiveRoomInOneStaticCache.getVideoWidth().toFloat()
            h = LiveRoomInOneStaticCache.getVideoHeight().toFloat()
        }
        // The result is offsetX in [0, w] and offsetY in [0, h]. For example, -30 becomes 0, and
        // 2000 on a 1920-high video becomes 1920.
        offsetX = 0f.coerceAtLeast(offsetX)
        offsetX = w.coerceAtMost(offsetX)
        offsetY = 0f.coerceAtLeast(offsetY)
        offsetY = h.coerceAtMost(offsetY)
    }

    private fun sendZoomMessage(state: Boolean) {
        // Sending true always re-arms the flag. Sending false happens only if it has not gone out
        // since the last true.
        if (state) {
            scaleEventSent = false
            forwardMessage(createMessageWithObject(205371, true))
        } else if (!scaleEventSent) {
            scaleEventSent = true
            forwardMessage(createMessageWithObject(205371, false))
        }
    }

    private fun handleScaleBegin(detector: ScaleGestureDetector) {
        // With no stream, pkFilter stays as it was. If it is still null, handleScaleChanged
        // ignores the whole pinch.
        val liveStream = liveRoom.liveStream ?: return
        pkFilter = liveStream.enablePkFilter()
        pkFilter?.setEnabled(true)
        // An existing zoom keeps its focus point
        if (zoomScale > 1 && offsetX > 0 && offsetY > 0) return
        offsetX = detector.focusX
        offsetY = detector.focusY
        clampOffsets()
    }

    private fun handleScaleChanged(data: ScaleData) {
        if (pkFilter == null) return
        AppLog.debug("zoomtagggg", "scaleVideo-scaleData = $data")
        zoomScale = data.scale
        // Equal scales are dropped so the filter and messages are not redone for every gesture
        // frame.
        if (lastScale == zoomScale) return
        lastScale = zoomScale
        applyZoomTransform(offsetX, offsetY, zoomScale)
        updateZoomState()
    }

    private fun updateZoomState() {
        // Back at scale 1, only message 11016 (false) is sent, and only when the cache says it was
        // sent before. The zoomed flag stays set until exitZoom.
        if (zoomScale == 1f) {
            if (LiveRoomInOneStaticCache.isZoomMessageSent()) {
                forwardMessage(createMessageWithObject(11016, false))
            }
        } else {
            if (!LiveRoomInOneStaticCache.isZoomMessageSent()) {
                forwardMessage(createMessageWithObject(11016, true))
            }
            // The entry steps run once per zoom session, guarded by the cached zoomed flag. These
            // are message 11020 (false), the 205371 notice, the stay-timer start, and the report.
            if (!LiveRoomInOneStaticCache.isZoomed()) {
                LiveRoomZoomHelper.log("进入缩放状态")
                LiveRoomInOneStaticCache.setZoomed(true)
                forwardMessage(createMessageWithObject(11020, false))
                sendZoomMessage(false)
                ZoomStayTracker.markZoomStart()
                ClearScreenHelper.reportClearScreenSingleClick(context2, "4", "")
            }
        }
    }

    // Maps the focus point and scale to a normalized crop region of the video frame
    private fun applyZoomTransform(tempX: Float, tempY: Float, scale: Float) {
        if (pkFilter == null) return
        // The visible fraction of the frame. At scale 2 a 0.5 by 0.5 window is drawn.
        val v = 1 / scale
        // A single reused item holds the transform. It is created on first use.
        if (drawItems.isEmpty()) drawItems.add(PkFilter.Item())
        val item = drawItems[0]
        val live_w = if (LiveRoomInOneStaticCache.isVideoSizeIgnored()
            || LiveRoomInOneStaticCache.getVideoWidth() <= 0
            || LiveRoomInOneStaticCache.getVideoHeight() <= 0
        ) screenW else LiveRoomInOneStaticCache.getVideoWidth().toFloat()
        val live_h = if (LiveRoomInOneStaticCache.isVideoSizeIgnored()
            || LiveRoomInOneStaticCache.getVideoWidth() <= 0
            || LiveRoomInOneStaticCache.getVideoHeight() <= 0
        ) screenH else LiveRoomInOneStaticCache.getVideoHeight().toFloat()
        // Worked example: scale 2 with focus (540, 480) on a 1080x1920 frame. x is 0.5 - 0.25 =
        // 0.25. For y, (1920 - 480) / 1920 = 0.75, so 0.75 - 0.25 = 0.5, which is also the upper
        // limit of 0.5.
        val x = clampPosition(tempX / live_w, v)
        // The y axis is flipped, because screen y grows downward while the filter's y is measured
        // from the bottom.
        val y = clampPosition((live_h - tempY) / live_h, v)
        AppLog.debug("zoomtagggg", "scaleVideo-position = ($x, $y); ratio = $v")
        item.setTransform(x, y, v, v)
        item.setCrop(0f, 0f, 1f, 1f)
        // Narrow videos drop aspect keeping.
        item.keepAspect = !isNarrowVideo()
        pkFilter?.setItems(drawItems)
    }

    private fun isNarrowVideo(): Boolean {
        val live_w = LiveRoomInOneStaticCache.getVideoWidth()
        val live_h = LiveRoomInOneStaticCache.getVideoHeight()
        // True only in the 16:9 player layout, when the height-to-width ratio is under 0.75. A
        // 1280x720 video gives 0.5625 and counts as narrow.
        return FAConstant.isPlayerView16To9Layout()
                && live_w > 0
                && live_h > 0
                && 1.0f * live_h / live_w < 0.75f
    }

    // Centers a window of size ratio on position, kept within [0, 1 - ratio]
    fun clampPosition(position: Float, ratio: Float): Float {
        // The window starts ratio/2 before the position. At ratio 1 (no zoom) any position gives
        // 0, which shows the whole frame.
        return max(min(position - ratio / 2, 1f - ratio), 0f)
    }

    fun onEventMainThread(event: MuteEvent?) {
        if (isActivityUnavailable()) return
        // Zoom ends only when an event reports muted as false. A null event or a muted one changes
        // nothing.
        if (event != null && !event.muted) {
            exitZoom()
        }
    }

    fun refreshZoomAvailability() {
        if (isActivityUnavailable()) return
        // With no stream, the old availability is kept and nothing is registered.
        val liveStream = liveRoom?.liveStream ?: return
        val last = isScaleAvailable
        isScaleAvailable = LiveRoomZoomHelper.checkZoomAvailable(liveStream)
        LiveRoomZoomHelper.log("检查缩放功能是否可用-> 上次状态:" + last + " 本次状态:" + isScaleAvailable)
        if (isScaleAvailable) {
            // The wrapper is created once and reused, so removeInterceptor in stopZoom gets the
            // same instance that was added.
            if (scrollInterceptor == null) scrollInterceptor = WeakScrollListener(this)
            ScrollInterceptorManager.getInstance().addInterceptor(scrollInterceptor)
        } else if (last && !isScaleAvailable) {
            stopZoom()
        }
    }

    fun scheduleRefresh(delayMillis: Long) {
        // Debounces: a newer request replaces any pending one, so only the latest delay runs.
        ThreadUtils.removeCallbacks(checkScaleGestureEnalbeRunnable)
        ThreadUtils.postDelayed(checkScaleGestureEnalbeRunnable, delayMillis)
    }

    override fun destroy() {
        super.destroy()
        // The pending check is cancelled first, so a delayed refresh cannot re-register the
        // interceptor after teardown.
        ThreadUtils.removeCallbacks(checkScaleGestureEnalbeRunnable)
        stopZoom()
    }

    fun stopZoom() {
        ScrollInterceptorManager.getInstance().removeInterceptor(scrollInterceptor)
        // Unregistering and disabling the filter happen even when not zoomed. exitZoom then
        // restores state only if zoomed.
        pkFilter?.setEnabled(false)
        exitZoom()
    }

    fun exitZoom() {
        if (LiveRoomInOneStaticCache.isZoomed()) {
            LiveRoomZoomHelper.log("退出缩放状态")
            LiveRoomInOneStaticCache.setZoomed(false)
            ClearScreenHelper.reportClearScreenSingleClick(context2, "", "6")
            ClearScreenHelper.reportClearScreenDuration(context2, "6")
            ZoomStayTracker.reportZoomStay(context2)
            // The 11016 (false) message is sent only if the cache shows the zoom message went out.
            if (LiveRoomInOneStaticCache.isZoomMessageSent()) {
                forwardMessage(createMessageWithObject(11016, false))
            }
            forwardMessage(createMessageWithObject(11020, true))
            sendZoomMessage(true)
            // Clearing state and both listeners before the last transform draws the full frame at
            // scale 1. This happens only while pkFilter is still non-null.
            zoomScale = 1f
            lastScale = 1f
            offsetX = 0f
            offsetY = 0f
            mScaleGestureListener.resetScale()
            mScrollGestureListener.clearLastPosition()
            applyZoomTransform(offsetX, offsetY, zoomScale)
        }
    }

    override fun onStateChanged(legalChallengePassed: Boolean) {
        super.onStateChanged(legalChallengePassed)
        LiveRoomZoomHelper.log("横竖屏切换->是否横屏:" + legalChallengePassed)
        // Any call here re-checks availability at once, whatever the argument.
        refreshZoomAvailability()
    }

    override fun onRoomModeChanged(roomMode: LiveRoomMode?) {
        if (isActivityUnavailable()) return
        if (roomMode == null) return
        LiveRoomZoomHelper.log("房间模式改变->:$roomMode")
        // NORMAL mode waits 3 s before checking, and other modes check at once.
        if (roomMode === LiveRoomMode.NORMAL) {
            scheduleRefresh(3000L)
        } else {
            refreshZoomAvailability()
        }
    }

    override fun onIndexChanged2(streamType: Int) {
        // Changes during a stream switch are ignored. Otherwise availability is re-checked 3 s
        // later.
        if (LiveRoomInOneStaticCache.isStreamSwitching()) return
        LiveRoomZoomHelper.log("流变化->streamType:$streamType")
        scheduleRefresh(3000L)
    }

    fun onEventMainThread(event: StreamSwitchBtnEvent?) {
        if (isActivityUnavailable()) return
        if (event != null) {
            // A delayed event re-checks after 1 s. Otherwise the check is immediate.
            if (event.isDelayed()) {
                LiveRoomZoomHelper.log("UpdateStreamSwitchBtnEvent-delay")
                scheduleRefresh(1000L)
            } else {
                LiveRoomZoomHelper.log("UpdateStreamSwitchBtnEvent")
                refreshZoomAvailability()
            }
        }
    }

    private fun onScaleFinished() {}

    override fun onDestroy2() {}

    /**
     * Holds the controller weakly, so registering with the manager does not keep it reachable.
     * Once it is collected, touches return false and pass through.
     */
    private class WeakScrollListener(delegate: MobileLiveScaleController) : ScrollInterceptorManager.ScrollInterceptor() {
        private val mDelegateWf = WeakReference(delegate)

        override fun onInterceptTouch(event: MotionEvent): Boolean {
            val delegate = mDelegateWf.get()
            return delegate != null && delegate.handleTouchEvent(event)
        }
    }

    companion object
}
