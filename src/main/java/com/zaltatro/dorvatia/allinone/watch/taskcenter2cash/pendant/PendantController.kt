/*
 * Shows a tappable pendant for a weekly game activity and keeps it current by polling a server
 * endpoint. requestPendantInfo sends a GET request. Its callback either renders the pendant
 * through the inflated ViewStub or hides it, and it can schedule refreshRunnable after the
 * server's pollingTime. isRequesting stops requests from overlapping, isPaused stops rescheduling
 * while paused, and needRefresh stops resume-time refreshes once the server has asked to hide.
 * setViewStub must be called before the first visible result, or nothing can be inflated.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.pendant

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.entity.WeekGameEntranceEntity
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.router.FALiveRoomRouter

class PendantController(activity: Activity?, messageHandler: Handler.Callback?) : MessageUtils(activity, messageHandler) {
    private var viewStub: ViewStub? = null
    private var pendantView: View? = null
    /**
     * Set before a request and cleared in every callback. While it is true, requestPendantInfo
     * returns at once, so a user status event that arrives mid-request is dropped, not queued.
     */
    private var isRequesting = false
    /**
     * Starts true and is cleared only when the server returns isShow other than 1. A user status
     * event sets it back to true.
     */
    private var needRefresh = true
    private var isPaused = false
    /**
     * A single Runnable instance is both posted and removed, so removeCallbacks can cancel a
     * pending poll.
     */
    private val refreshRunnable = Runnable { requestPendantInfo() }

    override fun onResume() {
        super.onResume()
        isPaused = false
        refreshIfNeeded()
    }

    fun refreshIfNeeded() {
        if (needRefresh) {
            // Drops any pending poll so it doesn't fire another request right after this one.
            ThreadUtils.removeCallbacks(refreshRunnable)
            requestPendantInfo()
        }
    }

    fun requestPendantInfo() {
        if (isRequesting) {
            return
        }
        isRequesting = true
        HttpClientFactory.newDefaultClient()
            .setUrl("https://service.example/flow/flow_activity/week/game/activity/getPendantInfo")
            .setRequestType(HttpRequestType.WEEK_GAME_PENDANT_INFO)
            .useGetMethod()
            .execute(object : ResponseCallback<WeekGameEntranceEntity?>() {
                override fun onSuccess(entity: WeekGameEntranceEntity?) {
                    handleResult(entity)
                }

                fun handleResult(entity: WeekGameEntranceEntity?) {
                    // Cleared before the host check, so a response that arrives after the host is
                    // gone still unlocks later requests.
                    isRequesting = false
                    if (isHostInvalid()) {
                        return
                    }
                    // Any queued poll is removed before a new one may be posted, so only one poll
                    // is pending at a time.
                    ThreadUtils.removeCallbacks(refreshRunnable)
                    // A null entity neither shows nor hides the pendant. Because the poll was just
                    // removed, nothing more is scheduled until onResume or a user status event.
                    entity?.let { it ->
                        if (entity.isShow == 1) {
                            renderPendant(entity.img, entity.isRaffle == 1, entity.showMsg, entity.roomId)
                            // pollingTime is given in seconds
                            if (it.pollingTime > 0 && !isPaused) {
                                // Example: pollingTime 30 gives 1000 * 30 = 30,000 ms. A
                                // pollingTime of zero or less, or a paused host, ends polling
                                // here.
                                ThreadUtils.postDelayed(refreshRunnable, 1000 * it.pollingTime.toLong())
                            }
                        } else {
                            hidePendant()
                            // After a hide, onResume no longer requests again. Only a
                            // UserStatusEvent turns refreshing back on.
                            needRefresh = false
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    isRequesting = false
                }

                override fun onNetworkError() {
                    isRequesting = false
                }
            })
    }

    fun setViewStub(viewStub: ViewStub?) {
        this.viewStub = viewStub
    }

    private fun renderPendant(img: String, isRaffle: Boolean, showMsg: String, roomId: Long) {
        var isInflate = false
        if (pendantView == null) {
            pendantView = viewStub?.inflate()
            isInflate = true
        }
        pendantView?.let { it ->
            if (isInflate || it.visibility != View.VISIBLE) {
                StatisticsEvents.onEvent(it.context, "fx_lottery_fission_tab_pendant_show", showMsg)
            }
            it.visibility = View.VISIBLE
            val ivIcon = it.findViewById<ImageView>(ResourceIds.IdRes.pendantImage)
            val tvMsg = it.findViewById<TextView>(ResourceIds.IdRes.pendantMessage)
            ivIcon?.let { ivIcon ->
                ImageLoader.with2(getHostActivity())
                    .buildRequest(ImageUrlHelper.getSizedUrl(img, "200x200"))
                    .loadRequest(ivIcon)
            }
            tvMsg?.let { tvMsg ->
                tvMsg.text = showMsg
            }
            // A fresh listener is set on each render, so a click uses the latest message, room id
            // and raffle flag.
            it.setOnClickListener(PendantClickListener(it, showMsg, roomId, isRaffle))
        }
    }

    override fun onEventMainThread(event: UserStatusEvent) {
        super.onEventMainThread(event)
        needRefresh = true
        // Forces a request on any user status change. It is ignored if a request is already in
        // flight.
        requestPendantInfo()
    }

    fun hidePendant() {
        pendantView?.let { it ->
            it.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        // Stops polling while paused. onResume requests again only if needRefresh is still true.
        ThreadUtils.removeCallbacks(refreshRunnable)
    }

    fun getRefreshRunnable(): Runnable {
        return refreshRunnable
    }

    /**
     * Opens the live room roomId and passes weekGameUrl with from set to "7" when isRaffle is
     * true, otherwise "6", as the page to open after entering.
     */
    class PendantClickListener(private val view: View, private val showMsg: String, private val roomId: Long, private val isRaffle: Boolean) : View.OnClickListener {
        override fun onClick(it: View) {
            // Clicks that the throttle rejects do nothing.
            if (!ClickThrottle.tryAcquire()) {
                return
            }
            // A room id of 0 or less makes the click a no-op, and no event is logged.
            if (roomId > 0) {
                StatisticsEvents.onEvent(view.context, "fx_lottery_fission_tab_pendant_click", showMsg)
                val info = LiveRoomEntityFactory2.createEntity(0, roomId, "", "")
                val url = FAConstant.weekGameUrl()
                // If weekGameUrl returns null, null is passed as the page parameter.
                val openUrl = if (url == null) null else ImageUrlUtils.appendUrlParam(url, "from", if (isRaffle) "7" else "6")
                FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(info)
                    .setFAKeySource(Source.FA_WEEK_GAME_ENTRANCE_ENTER_ROOM)
                    .setParam("KEY_AUTO_OPEN_H5_AFTER_ENTER_URL", openUrl)
                    .enter(view.context)
            }
        }
    }
}
