/*
 * Times how long one room's video takes from start() through fetching stream info and the first
 * frame to onFinish, then reports the total and each step. Calls are expected in that order: start
 * sets both clocks, onGetStreamInfo binds the room id, onFirstFrame records a step for the bound
 * room only, and onFinish reports and resets. Each step is measured from the previous step, not
 * from the start, e.g. start at 1000 ms, stream info at 1300, first frame at 1800 and finish at
 * 1900 give 300, 500 and a total of 900.
 */
package com.zaltatro.dorvatia.modul.playlist.opt

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig

class ListVideoCostTimeReporter {

    private val costTime = CostTimeEntity()
    private var startTime = 0L
    private var lastStepTime = 0L
    private var reportRoomId = 0L

    fun onGetStreamInfo(roomId: Long) {
        // Zero means no room is bound yet, so the first room wins and later calls for other rooms
        // are ignored until a reset.
        if (reportRoomId != 0L && reportRoomId != roomId) return
        reportRoomId = roomId
        val time = recordStep("GetStreamInfo", roomId)
        if (time > 0) {
            costTime.getStreamInfo = time
        }
    }

    fun onFirstFrame(roomId: Long) {
        val time = recordStep("FirstFrame", roomId)
        if (time > 0) {
            costTime.firstFrame = time
        }
    }

    fun start() {
        reset(System.currentTimeMillis())
    }

    fun onFinish(roomId: Long) {
        // After a finished report startTime is 0, so the elapsed value becomes the whole clock
        // reading and the 10 second cap below drops it.
        if (startTime < 0) {
            return
        }
        val costTime = System.currentTimeMillis() - startTime
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "ListVideoCostTimeReporter",
                "end roomId = $roomId, costTime = $costTime, mReportRoomId = $reportRoomId"
            )
        }
        // Runs longer than 10 seconds, or a different room, return without resetting, so the state
        // stays until the next start.
        if (costTime > 10 * 1000L) return
        if (roomId != reportRoomId) return
        this.costTime.total = costTime
        // 2、上报
        reportCost(roomId, costTime)
        // 3、重置
        reset(0)
    }

    private fun reset(startTime: Long) {
        reportRoomId = 0L
        this.startTime = startTime
        lastStepTime = startTime
        costTime.reset()
    }

    private fun recordStep(step: String, roomId: Long): Long {
        // Zero before start or after a reset yields -1, which callers treat as no step recorded.
        if (lastStepTime <= 0) {
            return -1
        }
        val now = System.currentTimeMillis()
        val costTime = now - lastStepTime
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "ListVideoCostTimeReporter",
                "step $step roomId = $roomId, costTime = $costTime, mReportRoomId = $reportRoomId"
            )
        }
        // A mismatched room does not move lastStepTime, so the next matching step spans both
        // intervals.
        if (roomId != reportRoomId) {
            return -1
        }
        lastStepTime = now
        return costTime
    }

    private fun reportCost(roomId: Long, costTime: Long) {
        kotlin.runCatching {
            // Sends the room id and the preload switch as escaped JSON, the total as text, and the
            // per-step values as escaped JSON.
            StatisticsEvents.reportSimpleEvent(
                "fx_list_live_stream_cost_time",
                ParamBuilder.create()
                    .put("roomId", roomId)
                    .put("switch", LiveStreamPreloadConfig.getPreLoadLiveStreamInfoEnable())
                    .toEscapedJson(),
                costTime.toString(),
                RoomBiReporter.toEscapedJson("", this@ListVideoCostTimeReporter.costTime)
            )
        }
    }

    private class CostTimeEntity : BaseEntity {

        /**
         * A zero field means that step was not recorded in the current cycle.
         */
        var getStreamInfo = 0L
        var firstFrame = 0L
        var total = 0L

        fun reset() {
            getStreamInfo = 0
            firstFrame = 0
            total = 0
        }
    }

    companion object {
        @JvmStatic
        fun getReportRoomId(reporter: ListVideoCostTimeReporter): Long {
            return reporter.reportRoomId
        }
    }

}
