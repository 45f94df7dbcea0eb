/*
 * Counts watch time for a logged-in viewer in five-second ticks and posts DiversionSourceEvent 1
 * or 5 when a daily total or a per-session total first reaches its configured minutes.
 * startTracking (re)loads the limits and the stored daily total through initTimers, then schedules
 * tickRunnable. Each tick checks the thresholds before adding the interval, persists the daily
 * total under a date-keyed preference, and reschedules until both limits are met. UserStatusEvent
 * resumes ticking for code 257 only after startTracking has run, and pauses it for any other code.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DiversionSourceEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate

/**
 * 定时统计观看直播间时长
 */
class WatchTimeTracker(
    activity: Activity,
    delegateManager: DelegateManager,
    liveRoom: LiveRoomHost
) : SharedComponentMediaDelegate(activity, delegateManager, liveRoom) {

    /**
     * Created in initTimers on the calling thread's looper; stays null until then, so pause calls
     * before that do nothing.
     */
    var handler: Handler? = null
        private set

    /**
     * 观看时长
     */
    var watchTimeMs: Long = 0

    /**
     * 累计观看时长达标(毫秒)
     */
    var watchTimeLimitMs: Long = 0
        /**
         * Set once from the configured minutes; a zero config leaves it 0, and it is then
         * recomputed on the next initTimers.
         */
        private set

    /**
     * 看本场直播
     */
    var bonusTimeMs: Long = 0

    /**
     * 看本场直播时长达标(毫秒)
     */
    var bonusTimeLimitMs: Long = 0
        private set

    private var storedDayKey: String? = null
    /**
     * Set by startTracking and never cleared, so a later code-257 user event resumes ticking even
     * after a pause.
     */
    private var started = false

    companion object {
        private const val WATCH_TIME_INTERVAL_MS = 5 * 1000L

        private const val SP_KEY_WATCH_TIME_PER_DAY = "SP_KEY_WATCH_TIME_PER_DAY"
        private const val SP_KEY_WATCH_TIME_PER_DAY_KEY = "SP_KEY_WATCH_TIME_PER_DAY_KEY"
    }

    override fun onEventMainThread(event: UserStatusEvent) {
        if (canTrack()) {
            // Reloads the timers on every user status event, which also resets bonusTimeMs to 0.
            initTimers()
            if (event.code == 257) {
                if (started) {
                    startTracking()
                }
            } else {
                pauseTracking()
            }
        }
    }

    fun startTracking() {
        if (!canTrack()) return

        started = true
        initTimers()
        if (GlobalUser.isLogin()) {
            // Removed first so repeated starts never queue two ticks.
            handler?.removeCallbacks(tickRunnable)
            handler?.postDelayed(tickRunnable, WATCH_TIME_INTERVAL_MS)
        }
    }

    fun stopTracking() {
        pauseTracking()
    }

    fun canTrack(): Boolean {
        return !isActivityUnavailable() && GlobalUser.isLogin()
    }

    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            // Checked before the increment. Example: limit 600000, time 595000 fires, because
            // 595000 < 600000 and 600000 >= 600000, and the time then becomes 600000.
            checkRewardThresholds()

            watchTimeMs += WATCH_TIME_INTERVAL_MS
            bonusTimeMs += WATCH_TIME_INTERVAL_MS
            saveProgress()

            // Once both totals reach their limits, the loop stops; with both limits 0, it stops
            // after the first tick.
            if (watchTimeMs < watchTimeLimitMs || bonusTimeMs < bonusTimeLimitMs) {
                handler?.postDelayed(this, WATCH_TIME_INTERVAL_MS)
            }
        }
    }

    fun pauseTracking() {
        handler?.removeCallbacks(tickRunnable)

        // Clears every callback on this handler, not only the tick.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 检查首次和看直播间达标.
     */
    fun checkRewardThresholds() {
        // 首次达标, 触发
        if (watchTimeMs < watchTimeLimitMs
            && (watchTimeMs + WATCH_TIME_INTERVAL_MS) >= watchTimeLimitMs
        ) {
            EventBus2.getInstance().post(
                DiversionSourceEvent(1)
            )
        }

        // 观看直播间达标, 触发
        if (bonusTimeMs < bonusTimeLimitMs
            && (bonusTimeMs + WATCH_TIME_INTERVAL_MS) >= bonusTimeLimitMs
        ) {
            EventBus2.getInstance().post(
                DiversionSourceEvent(5)
            )
        }
    }

    /**
     * 同步缓存观看本场直播时长
     */
    private fun initTimers() {
        if (handler == null) {
            handler = Handler()
        }

        // 累计观看时长达标
        if (watchTimeLimitMs == 0L) {
            // The configured value is in minutes and is converted to milliseconds.
            watchTimeLimitMs = FAConstant.getShareWxMiniprogramSatisfyInterval() * 60 * 1000L
        }

        if (GlobalUser.isLogin()) {
            val key = SP_KEY_WATCH_TIME_PER_DAY + TimeUtils.formatDate(System.currentTimeMillis())
            // Today's stored total is reloaded each time, so time from earlier sessions on the
            // same date counts toward the daily limit.
            watchTimeMs = SpUtils.get(context2, key, 0L) as Long
            storedDayKey = SpUtils.get(activity, SP_KEY_WATCH_TIME_PER_DAY_KEY, key) as String
        } else {
            watchTimeMs = 0
            storedDayKey = ""
        }

        // 看本场直播
        if (bonusTimeLimitMs == 0L) {
            bonusTimeLimitMs = FAConstant.getRoomFlowActionWatchInterval() * 60 * 1000L
        }
        // The per-session total always starts again from zero here.
        bonusTimeMs = 0
        // A stored daily time within one interval of the limit fires the event on the first tick.
    }

    private fun saveProgress() {
        if (watchTimeMs > 0) {
            val key = SP_KEY_WATCH_TIME_PER_DAY + TimeUtils.formatDate(System.currentTimeMillis())
            // On a date change, the previous day's entry is deleted and the total is reloaded from
            // today's key.
            if (!TextUtils.equals(storedDayKey, key)) {
                // Remove last day value.
                SpUtils.remove(activity, storedDayKey)
                storedDayKey = key
                watchTimeMs = SpUtils.get(context2, key, 0L) as Long
            }
            // Writes stop once the total passes the limit by more than one interval, leaving the
            // stored value just past the limit.
            if (watchTimeMs <= (watchTimeLimitMs + WATCH_TIME_INTERVAL_MS)) {
                SpUtils.put(context2, SP_KEY_WATCH_TIME_PER_DAY_KEY, key)
                SpUtils.put(context2, key, watchTimeMs)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Saved before pausing so the last partial progress is persisted.
        saveProgress()
        pauseTracking()
    }

    override fun onDestroy2() {}
}
