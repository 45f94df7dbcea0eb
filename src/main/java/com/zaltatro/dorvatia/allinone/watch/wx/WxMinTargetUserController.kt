/*
 * Decides whether to ask for the viewer's target-user status when they slide into a room or leave
 * one, and posts a positive answer as a WxMinTargetEvent. Both paths go through requestTargetUser.
 * It keeps one request in flight through the requesting flag. It also drops answers whose id no
 * longer matches getStarKugouId. A positive answer reaches the caller's callback, while a negative
 * or failed one runs the fallback Runnable instead. Show limits and daily counters are kept in
 * WxMiniProgramHelper.
 */
package com.zaltatro.dorvatia.allinone.watch.wx

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate

class WxMinTargetUserController(
    activity: Activity?,
    liveRoom: LiveRoomHost
) : ResettableMediaDelegate(activity, liveRoom) {

    private var requesting = false
    /**
     * Set once the exit fallback has run, so later scheduleExitNotice calls return false; only
     * destroy clears it.
     */
    private var exitShown = false

    override fun onViewReset() {
    }

    override fun markInitDataed() {
        super.markInitDataed()
        // Runs after the parent marks data initialised, so the slide check happens once per room
        // entry.
        scheduleSwitchNotice()
    }

    override fun destroy() {
        super.destroy()
        // Resetting both flags lets a reused controller request again and show the exit flow
        // again.
        exitShown = false
        requesting = false
    }

    private fun scheduleSwitchNotice() {
        if (!WxMiniProgramHelper.shouldShowSwitchNotice()) return
        // Only rooms entered by sliding count. Once the count reaches 5, the switch notice is
        // disabled before the request, so the request fires at most once until the next daily
        // reset.
        if (LiveRoomInOneStaticCache.isEnteredBySlide()) {
            WxMiniProgramHelper.incrementSwitchTimes()
            if (WxMiniProgramHelper.isSwitchTimesReached()) {
                WxMiniProgramHelper.disableSwitchNotice()
                requestTargetUser(
                    WxMiniProgramSource.SOURCE_SWITCH_UP_DOWN,
                    runnable = EmptyRunnable
                ) {
                    postTargetUserEvent(it, WxMiniProgramSource.SOURCE_SWITCH_UP_DOWN)
                }
            }
        }
    }

    /**
     * 直播退出后确定下一步操作
     */
    fun scheduleExitNotice(): Boolean {
        // Returns true whenever the exit notice is allowed, after handing off a request with a
        // 2000 ms timeout. A non-target or failed answer then forwards message 3401.
        return if (!exitShown && WxMiniProgramHelper.shouldShowExitNotice()) {
            requestTargetUser(WxMiniProgramSource.SOURCE_EXIT_ROOM, 2000, Runnable {
                exitShown = true
                forwardMessage(ResettableMediaDelegate.createMessage(3401))
            }) {
                // The exit notice is disabled only when the user is a target, and this happens
                // before the event is posted.
                WxMiniProgramHelper.disableExitNotice()
                postTargetUserEvent(it, WxMiniProgramSource.SOURCE_EXIT_ROOM)
            }
            true
        } else {
            false
        }
    }

    private fun postTargetUserEvent(entity: WxMinTargetUserEntity, source: String) {
        val event = WxMinTargetEvent()
        event.entity = entity
        event.source = source
        // Same id that requestTargetUser uses to filter stale responses.
        event.requestId = LiveRoomInOneStaticCache.getStarKugouId()
        event.roomId = LiveRoomInOneStaticCache.getRoomId()
        event.enabled = LiveRoomInOneStaticCache.isFeatureEnabled()
        EventDispatcher.getInstance().post(event)
    }

    private fun requestTargetUser(
        @WxMiniProgramSource source: String,
        timeoutMillis: Long = 10000,
        runnable: Runnable? = null,
        callback: ((WxMinTargetUserEntity) -> Unit)? = null
    ) {
        // While one request is in flight, further calls are dropped together with their callback
        // and fallback. onFinish clears the flag.
        if (requesting) return
        requesting = true

        // Captured id lets the callbacks ignore answers that arrive after the room changed; stale
        // answers neither post nor run the fallback.
        val requestId = LiveRoomInOneStaticCache.getStarKugouId()
        WxTargetUserChecker(timeoutMillis).checkTargetUser(
            context,
            source,
            requestId,
            object : ObjectCallback<WxMinTargetUserEntity>() {
                override fun onSuccess(data: WxMinTargetUserEntity?) {
                    if (requestId != LiveRoomInOneStaticCache.getStarKugouId()) return
                    if (data != null) {
                        // The callback runs only if the activity is usable, the user is logged in
                        // and isTargetUser equals 1; anything else falls through to the fallback.
                        if (!isActivityUnavailable() && GlobalUser.isLogin() && data.isTargetUserFlag()) {
                            callback?.invoke(data)
                            return
                        }
                    }
                    runnable?.run()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (requestId != LiveRoomInOneStaticCache.getStarKugouId()) return
                    runnable?.run()
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clearing the flag here lets the next request start; this relies on onFinish
                    // being reached after success or failure.
                    requesting = false
                }

                override fun onNetworkError() {
                    // Network errors map to onFail(-1, ""), so they share the stale check and the
                    // fallback.
                    onFail(-1, "")
                }
            })
    }
}
