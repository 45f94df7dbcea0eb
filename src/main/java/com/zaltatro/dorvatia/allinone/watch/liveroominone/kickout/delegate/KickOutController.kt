/*
 * Drives the full-screen page shown when the viewer is kicked out of a room. bindView3 must run
 * first: it inflates or finds the page view, installs a touch handler and builds the
 * KickOutViewHolder that fills the page. show and hide then toggle that view's visibility, record
 * the state in KickOutSwitch, and pause or resume playback, but only when the stream controller is
 * a ViewerVideoViewDelegate. Player events 1004, 1006 and 1003 re-apply pause or resume from the
 * page's current visibility. The hidden flag, set in show from withCountdown, decides whether
 * touches on the page are also forwarded as 20006 events.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.delegate

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.helper.KickOutSwitch
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.ui.KickOutViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.entity.KickOutRoomEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ViewerVideoViewDelegate
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerEvent
import com.zaltatro.dorvatia.media.event.TouchEvent

class KickOutController(activity: Activity?, host: LiveRoomHost?, videoDelegate: VideoSurfaceProvider?) : ResettableMediaDelegate(activity, host) {

    /**
     * Fed every touch on the page; its listener only claims single taps.
     */
    private var gestureDetector: GestureDetector? = null
    private var videoDelegate: VideoSurfaceProvider? = videoDelegate
    private var viewHolder: KickOutViewHolder? = null
    /**
     * True while the page is hidden or shown without a countdown; while true, touches on the page
     * are forwarded with event 20006.
     */
    private var hidden: Boolean = true

    fun bindView3(rootView: View?) {
        rootView?.run {
            val stubView = this.findViewById<View>(AppResources.id.kick_out_page_stub)
            // On the first bind the stub is inflated; once inflated the stub is gone from the
            // hierarchy, so a later bind falls back to looking up the page by its own id.
            var cardView: View? = if (stubView is ViewStub) {
                stubView.inflate()
            } else null

            if (cardView == null) {
                cardView = this.findViewById<View>(AppResources.id.kick_out_page)
            }

            bindView(cardView)

            gestureDetector = GestureDetector(SingleTapListener())

            // Returning true makes the page consume every touch, so views beneath it get none.
            // Each touch posts 20007, and 20006 carrying the event is posted only while hidden is
            // true.
            cardView?.setOnTouchListener { _, event ->
                gestureDetector?.onTouchEvent(event)
                EventBus2.instance().post(TouchEvent(20007, null))
                if (hidden) {
                    EventBus2.instance().post(TouchEvent(20006, event))
                }
                true
            }

            viewHolder = KickOutViewHolder(activity, cardView)
        }
    }

    /**
     * 展示【被踢出房间页面】
     */
    fun show(entity: KickOutRoomEntity, withCountdown: Boolean) {
        // Returns silently if the activity is unavailable or no view was bound, leaving the switch
        // state and playback untouched.
        if (isActivityUnavailable || this.view == null) return
        KickOutSwitch.log("展示【被踢出房间页面】")
        // For example, show(entity, true) sets hidden to false, so 20006 forwarding stops during
        // the countdown; show(entity, false) keeps forwarding.
        this.hidden = !withCountdown
        KickOutSwitch.setShown(true)
        this.view?.visibility = View.VISIBLE
        pauseVideo()
        viewHolder?.bindEntity(entity, withCountdown)
    }

    /**
     * 隐藏【被踢出房间页面】
     */
    fun hide() {
        KickOutSwitch.log("隐藏【被踢出房间页面】")
        this.hidden = true
        KickOutSwitch.setShown(false)
        this.view?.visibility = View.GONE
        resumeVideo()
        viewHolder?.reset()
    }

    fun pauseVideo() {
        val videoDelegate = this.videoDelegate
        // Does nothing when there is no delegate or its stream controller is another type.
        if (videoDelegate != null && videoDelegate.getStreamController() is ViewerVideoViewDelegate) {
            (videoDelegate.getStreamController() as ViewerVideoViewDelegate).pausePlayback()
        }
    }

    fun resumeVideo() {
        val videoDelegate = this.videoDelegate
        if (videoDelegate != null && videoDelegate.getStreamController() is ViewerVideoViewDelegate) {
            (videoDelegate.getStreamController() as ViewerVideoViewDelegate).resumePlayback()
        }
    }

    /**
     * 进房间信息请求成功
     */
    fun onEnterRoomSuccess() {
        KickOutSwitch.log("进房信息接口成功")
        viewHolder?.bindUserInfo()
    }

    fun onEventMainThread(event: PlayerEvent?) {
        if (event == null || isActivityUnavailable) return
        when (event.code) {
            // These codes re-apply pause or resume from the page's visibility, so playback stays
            // paused while the page is visible.
            1004, 1006, 1003 -> {
                if (isPanelVisible()) {
                    pauseVideo()
                } else {
                    resumeVideo()
                }
            }
            else -> {}
        }
    }

    private fun isPanelVisible(): Boolean {
        return view?.visibility == View.VISIBLE
    }

    override fun onDestroy2() {

    }

    /**
     * hide runs after the base teardown, so the shown flag is cleared, the countdown stopped and
     * playback resumed even when the page was never visible.
     */
    override fun destroy() {
        super.destroy()
        hide()
    }


    private class SingleTapListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Reports the tap as handled and does nothing else.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

}
