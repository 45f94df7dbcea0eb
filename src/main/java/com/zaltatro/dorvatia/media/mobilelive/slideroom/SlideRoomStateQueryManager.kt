/*
 * Adds an online-status check of the rooms held by a SlideRoomCacheSource on top of
 * SlideRoomStateManager. Each override first calls shouldSkipCheck and uses the base behaviour
 * when the switch is off or the callback has caching enabled. Otherwise scheduleCheckOnline picks
 * a query count and runs or delays checkOnlineTask, and checkOnlineRooms asks the room service
 * about that many cached ids. SlideRoomStatusCallback then collects the rooms to drop. Those ids
 * go to queryRoomStatus at once, or wait in pendingRemoveRoomIds while needCache is true until
 * setNeedCache(false) flushes them.
 */
package com.zaltatro.dorvatia.media.mobilelive.slideroom

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.media.mobilelive.SlideRoomStateManager

class SlideRoomStateQueryManager(cacheSource: SlideRoomCacheSource) : SlideRoomStateManager(cacheSource) {

    private val tag: String = "SlideRoomStateQueryManager"
    /**
     * Set by the latest scheduleCheckOnline and sent along with every batch of room ids handed to
     * the cache source.
     */
    private var maxQueryCount: Int = 0
    /**
     * Counts reset calls since the last schedule; reset stops posting once this reaches
     * maxRetryCount.
     */
    private var retryCount = 0
    private val maxRetryCount = 3
    private var checkIntervalSeconds = 60L
    private var checkEnabled: Boolean = false

    init {
        // Read once at construction, so later config changes don't affect this instance.
        checkEnabled = FAConstant.isLiveRoomStatusQueryEnabled()
        checkIntervalSeconds = FAConstant.getLiveRoomStatusQueryInterval()
    }

    override fun onScrollChanged(bool: Boolean) {
        if (shouldSkipCheck()) {
            super.onScrollChanged(bool)
            return
        }
        if (AppLog.printLog) {
            AppLog.info(tag, "handleSwitchRoomCheckState: $bool")
        }
        // On the optimized path every scroll change triggers an immediate check, using the
        // immediate query count.
        scheduleCheckOnline(true)
    }

    private fun shouldSkipCheck(): Boolean {
        // Returns false only when the switch is on and isCacheEnabled is not true, which includes
        // a null callback.
        return if (checkEnabled && callback?.isCacheEnabled() != true) {
            //开关打开且回调未启用缓存时，走房间状态查询优化逻辑
            return false
        } else true
    }

    override fun scheduleCheckOnline(immediate: Boolean) {
        if (shouldSkipCheck()) {
            super.scheduleCheckOnline(immediate)
            return
        }
        maxQueryCount = if (immediate) {
            FAConstant.getLiveRoomStatusQueryCount()
        } else {
            FAConstant.getLiveRoomStatusTimerQueryCount()
        }

        if (AppLog.printLog) {
            AppLog.info(tag, "startCheckOnlineRoomTask: $immediate , mMaxQueryCount:$maxQueryCount")
        }
        retryCount = 0
        scheduleCheckTask(immediate)
    }

    private fun scheduleCheckTask(immediate: Boolean) {
        checkOnlineTask?.let {
            // Any pending post of the task is removed first, so rescheduling doesn't queue it
            // twice.
            handler?.removeCallbacks(it)
            if (immediate) {
                it.run()
            } else {
                // The delay is the refresh interval minus the time since lastCheckTime, floored at
                // zero. With a 30 s interval and 12000 ms elapsed, the task runs after 18000 ms;
                // past 30 s it is posted with no delay.
                val diff = System.currentTimeMillis() - lastCheckTime
                AppLog.debug(
                    tag,
                    "delayTime = ${(1000L * FAConstant.getLiveRoomStatusRefreshInterval() - diff).coerceAtLeast(0L)}"
                )
                handler?.postDelayed(
                    it,
                    (1000L * FAConstant.getLiveRoomStatusRefreshInterval() - diff).coerceAtLeast(0L)
                )
            }
        }
    }

    override fun reset() {
        if (shouldSkipCheck()) {
            super.reset()
            return
        }
        AppLog.debug(tag, "retryCheckOnlineRoomTask: retryCount = $retryCount")
        // At most three retries per schedule, each posting an immediate run of the task to the
        // handler.
        if (retryCount >= maxRetryCount) {
            return
        }
        handler?.post(object : Runnable {
            override fun run() {
                scheduleCheckTask(true)
            }
        })

        retryCount++
    }

    override fun setNeedCache(isNeedCache: Boolean) {
        if (shouldSkipCheck()) {
            super.setNeedCache(isNeedCache)
            return
        }
        AppLog.debug(tag, "notifyCacheCallbackState: isNeedCache = $isNeedCache")
        // The flag is stored before flushing, so later status results go straight to
        // queryRoomStatus.
        this.needCache = isNeedCache

        pendingRemoveRoomIds?.run {
            // Turning caching off sends the ids held while it was on, then clears them so they
            // aren't sent twice.
            if (!isNeedCache && isNotEmpty()) {
                (callback as? SlideRoomCacheSource)?.queryRoomStatus(this, maxQueryCount)
                clear()
            }
        }
    }

    override fun checkOnlineRooms() {
        if (shouldSkipCheck()) {
            super.checkOnlineRooms()
            return
        }
        val cacheSource = callback as? SlideRoomCacheSource ?: return
        val roomIds = cacheSource.getCachedRoomIds(maxQueryCount)
        if (roomIds.isNullOrEmpty()) {
            if (AppLog.printLog) {
                AppLog.info(tag, "checkOnlineRoom: 获取不到数据时，没必要继续请求")
            }
            return
        }
        if (AppLog.printLog) {
            AppLog.info(tag, "checkOnlineRoom: $roomIds")
        }
        AppLifeCycleAgent.getInstance().run {
            getRoomService()?.run {
                // The callback captures the current maxQueryCount, so a later reschedule doesn't
                // change the count used for this batch.
                watchRoomsWithCallback(roomIds, SlideRoomStatusCallback(cacheSource, maxQueryCount))
            }
        }
    }

    inner class SlideRoomStatusCallback(
        private val cacheSource: SlideRoomCacheSource,
        private val queryCount: Int
    ) : StreamRoomService.ListCallback {

        override fun onRoomStatusListChanged(
            roomIds: MutableList<Int>?,
            statusList: MutableList<FAStreamRoomStatus>?
        ) {
            if (isStopped() || statusList == null) {
                return
            }
            val removeRooms = hashSetOf<Long>()
            for (status in statusList) {
                if (status == null) continue

                // Keeps only rooms whose liveStatus is 0 or whose liveTag contains 101; all other
                // statuses are skipped.
                if ((status.liveStatus == 0
                            || status.liveTag != null
                            && (status.liveTag.contains(101))
                            ).not()
                ) continue

                removeRooms.add(status.roomId.toLong())
            }
            if (AppLog.printLog) {
                AppLog.info(tag, "checkOnlineRoom wait to remove: $removeRooms")
            }
            AppLog.debug(tag, "onBatchGetRoomStatusSuccess: isNeedCache = $needCache")
            if (needCache) {
                pendingRemoveRoomIds?.addAll(removeRooms)
            } else {
                cacheSource.queryRoomStatus(removeRooms, queryCount)
            }
        }

        /**
         * Only logs; no retry or removal happens here.
         */
        override fun onRoomIdsChanged(roomIds: MutableList<Int>) {
            if (AppLog.printLog) {
                AppLog.info(tag, "checkOnlineRoom onNetworkError")
            }
        }

        override fun onRoomListError(roomIds: MutableList<Int>, code: Int?, msg: String?) {
            if (AppLog.printLog) {
                AppLog.info(tag, "checkOnlineRoom onFail: $code, msg = $msg")
            }

        }

    }
}
