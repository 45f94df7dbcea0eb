/*
 * Runs one auto refresh timer for whichever registered cid has focus, counting each config's
 * interval from its startUpTime and firing through a delayed main-looper message. Callers register
 * configs with their lists, then report focus with onSubTabFocusChange, visibility with
 * onPageVisibleChange and loaded data with notifyDataChange. Hiding the page or scrolling the
 * focused list cancels the pending message. Showing the page resumes with the time left, and each
 * refresh restarts the full interval. Fields have no locking, while timer callbacks arrive on the
 * main looper.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.auto

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig
import java.lang.ref.WeakReference

class HomeAutoRefreshScheduler(val mSource: String) : AutoRefreshScheduler {
    /**
     * Starts false, so nothing is scheduled until onPageVisibleChange(true) arrives.
     */
    private var pageVisible: Boolean = false
    /**
     * Queued messages reference this handler, which holds the scheduler only weakly, so a pending
     * delayed message does not keep the scheduler reachable.
     */
    private val mHandler by lazy {
        InnerHandler(this)
    }
    /**
     * At most one config per cid, because register ignores a cid that is already present.
     */
    private val mConfigMap: SparseArray<AutoRefreshConfig> by lazy {
        SparseArray()
    }
    /**
     * True while the focused list is dragging or settling; it blocks refreshes and stops
     * updateStartUpTime from stamping.
     */
    private var listScrolling: Boolean = false
    private val isPageVisible get() = pageVisible
    private val isListScrolling get() = listScrolling
    /**
     * Zero means no tab has focus; isCurrentCid rejects zero, so no event matches until a real cid
     * is focused.
     */
    private var currentCid = 0

    companion object {
        /**
         * Returns null when the optimization flag is off, so callers must handle a missing
         * scheduler.
         */
        @JvmStatic
        fun create(@AutoRefreshSource source: String): AutoRefreshScheduler? {
            return if (LiveStreamPreloadConfig.isAutoRefreshOptimizeEnable()) {
                HomeAutoRefreshScheduler(source)
            } else {
                null
            }
        }
    }

    /**
     * Bound to one cid; any non-idle state, dragging or settling, counts as scrolling, and the
     * handlers drop events from lists that are not focused.
     */
    private inner class ScrollListener(private val cid: Int) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                onListScrolling(cid)
            } else {
                onListStopScroll(cid)
            }
        }
    }

    override fun register(config: AutoRefreshConfig?, listView: RecyclerView?) {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "register scheduler = $mSource, mPageVisible = $pageVisible, config = $config"
            )
        }
        // Cid 0 is reserved for no focus, and a non-positive interval, such as a remote value of
        // 0, disables refresh for that list.
        if (config == null || listView == null || config.cid == 0 || config.interval <= 0) {
            return
        }
        // The first registration wins: a repeat for the same cid neither replaces the config nor
        // adds a second scroll listener. Registering alone never starts a timer.
        val oldConfig = mConfigMap[config.cid]
        if (oldConfig != null) {
            return
        }
        mConfigMap.put(config.cid, config)
        listView.addOnScrollListener(ScrollListener(config.cid))
    }

    override fun onPageVisibleChange(visible: Boolean) {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "onPageVisibleChange scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid, visible = $visible"
            )
        }
        // Repeated reports of the same visibility return early so they do not reset the countdown.
        if (pageVisible == visible) {
            return
        }
        pageVisible = visible
        if (visible) {
            tryDoAutoRefresh()
        } else {
            // onListStopScroll ignores events while the page is hidden, so the flag is cleared
            // here to keep it from staying true.
            listScrolling = false
            cancelAutoRefresh()
        }
    }

    override fun onSubTabFocusChange(cid: Int) {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "onSubTabFocusChange scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid, cid = $cid"
            )
        }
        // Refocusing the same tab changes nothing and keeps its countdown running.
        if (isCurrentCid(cid)) {
            return
        }
        currentCid = cid
        // The flag described the previous tab's list, so it is reset along with that tab's pending
        // message.
        listScrolling = false
        cancelAutoRefresh()
        // While hidden, only a config whose startUpTime is still 0 gets stamped, so the clock
        // starts on first focus and earlier progress is kept; while visible, the countdown
        // resumes.
        if (!isPageVisible) {
            updateStartUpTime(true)
        } else {
            tryDoAutoRefresh()
        }
    }

    override fun notifyDataChange(cid: Int) {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "notifyDataChange scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid, cid = $cid"
            )
        }
        // Loads reported for tabs without focus are ignored.
        if (!isCurrentCid(cid)) {
            return
        }
        // When hidden, the start time is restamped so the interval counts from the new data,
        // unless the list is scrolling; when refresh is possible, the full countdown restarts.
        if (!canAutoRefresh()) {
            updateStartUpTime()
        } else {
            startUpAutoRefreshCountdown()
        }
    }

    override fun release() {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "release scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid"
            )
        }
        // Observers are detached before the map is emptied, so a config kept elsewhere can no
        // longer call back; with the map empty, getCurrentConfig returns null and nothing
        // reschedules.
        clearConfigs()
        /**
         * 清空所有消息，不支持跨实例的控制，如果需要支持，则改改逻辑即可
         */
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun clearConfigs() {
        val size = mConfigMap.size()
        for (i in 0 until size) {
            val cid = mConfigMap.keyAt(i)
            mConfigMap[cid].observer = null
        }
        mConfigMap.clear()
    }

    private fun tryDoAutoRefresh() {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "tryDoAutoRefresh scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid"
            )
        }
        // Does nothing when the focused cid was never registered.
        val currentConfig = getCurrentConfig() ?: return
        // A startUpTime of 0 means the config was never timed, so the full interval starts.
        // Otherwise, with interval 30000 and 12000 elapsed, it waits 18000; with 45000 elapsed,
        // the remaining time is -15000 and it refreshes at once.
        if (currentConfig.startUpTime <= 0L) {
            if (AppLog.isLoggable()) {
                AppLog.debug(
                    "HomeAutoRefreshScheduler",
                    "tryDoAutoRefresh scheduler = $mSource, startUpTime is 0!"
                )
            }
            startUpAutoRefreshCountdown()
        } else {
            val elapsedTime = System.currentTimeMillis() - currentConfig.startUpTime
            val remainingTime = currentConfig.interval - elapsedTime
            if (AppLog.isLoggable()) {
                AppLog.debug(
                    "HomeAutoRefreshScheduler",
                    "tryDoAutoRefresh scheduler = $mSource, interval = ${currentConfig.interval}, elapsedTime = $elapsedTime, remainingTime = $remainingTime"
                )
            }
            if (remainingTime <= 0L) {
                doAutoRefresh(currentConfig.cid)
            } else {
                scheduleAutoRefresh(currentConfig.cid, remainingTime)
            }
        }
    }

    private fun onListStopScroll(cid: Int) {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "onListStopScroll scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid, cid = $cid"
            )
        }
        // Scroll end restarts the full interval from now instead of resuming the time left.
        if (isCurrentCid(cid) && isPageVisible) {
            listScrolling = false
            startUpAutoRefreshCountdown()
        }
    }

    private fun onListScrolling(cid: Int) {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "onListScrolling scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid, cid = $cid"
            )
        }
        // Cancels the pending message but keeps startUpTime as it was.
        if (isCurrentCid(cid) && isPageVisible) {
            listScrolling = true
            cancelAutoRefresh()
        }
    }

    /**
     * With checkZero, only an unset time is stamped; while the list is scrolling, nothing is
     * stamped.
     */
    private fun updateStartUpTime(checkZero: Boolean = false) {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "updateStartUpTime scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid, checkZero = $checkZero, mListScrolling = $listScrolling"
            )
        }
        if (isListScrolling) {
            return
        }
        val config = getCurrentConfig() ?: return
        if (checkZero && config.startUpTime != 0L) {
            return
        }
        config.startUpTime = System.currentTimeMillis()
    }

    private fun startUpAutoRefreshCountdown() {
        // Cancelling first keeps at most one MSG_AUTO_REFRESH pending; stamping startUpTime lets
        // tryDoAutoRefresh later compute the time left.
        cancelAutoRefresh()
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "startUpAutoRefreshCountdown scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid"
            )
        }
        val config = getCurrentConfig() ?: return
        config.startUpTime = System.currentTimeMillis()
        scheduleAutoRefresh(config.cid, config.interval)
    }

    private fun scheduleAutoRefresh(cid: Int, delay: Long) {
        val message = Message.obtain()
        message.what = MSG_AUTO_REFRESH
        // The cid travels with the message so doAutoRefresh can drop it if focus moved before
        // delivery.
        message.arg1 = cid
        mHandler.sendMessageDelayed(message, delay)
    }

    private fun cancelAutoRefresh() {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "removeAutoRefreshMsg scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid"
            )
        }
        // Removes every MSG_AUTO_REFRESH on this handler whatever its cid; each scheduler owns its
        // own handler.
        mHandler.removeMessages(MSG_AUTO_REFRESH)
    }

    private fun doAutoRefresh(cid: Int) {
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "HomeAutoRefreshScheduler",
                "doAutoRefresh scheduler = $mSource, mPageVisible = $pageVisible, mCid = $currentCid, mListScrolling = $listScrolling, cid = $cid"
            )
        }
        // A stale message for another cid is dropped. When hidden or scrolling, it returns without
        // rescheduling, and a later visibility or scroll-stop event restarts the timer.
        if (!isCurrentCid(cid)) {
            return
        }
        if (!canAutoRefresh()) {
            return
        }
        // Observer exceptions are caught and logged so the countdown below still restarts.
        try {
            getCurrentConfig()?.triggerRefresh()
        } catch (e: Throwable) {
            if (AppLog.isLoggable()) {
                AppLog.debug("HomeAutoRefreshScheduler", "doAutoRefresh error: ${e.message}")
            }
        }
        // Restarting after each refresh repeats it every interval while the page is visible and
        // the list is idle.
        startUpAutoRefreshCountdown()
    }

    private fun canAutoRefresh(): Boolean {
        return isPageVisible && !isListScrolling
    }

    /**
     * Cid 0 never matches, even when currentCid is also 0.
     */
    private fun isCurrentCid(cid: Int): Boolean = cid != 0 && currentCid == cid

    private fun getCurrentConfig(): AutoRefreshConfig? {
        return mConfigMap[currentCid]
    }

    private class InnerHandler(helper: HomeAutoRefreshScheduler) :
        Handler(Looper.getMainLooper()) {
        private val helperRef: WeakReference<HomeAutoRefreshScheduler> = WeakReference(helper)
        /**
         * After the scheduler is garbage collected, helperRef.get() returns null and the message
         * is dropped.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_AUTO_REFRESH -> {
                    helperRef.get()?.doAutoRefresh(msg.arg1)
                }
            }
        }
    }
}

/**
 * The single message code, shared by scheduling, cancelling and handling.
 */
private const val MSG_AUTO_REFRESH = 1
