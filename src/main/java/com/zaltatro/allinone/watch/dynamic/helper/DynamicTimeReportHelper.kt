/*
 * Measures how long a tracked content type stays on screen and reports it as a stay-time
 * statistics event. startTimer opens or resumes a span and stores the content and room ids.
 * reportEvent computes the elapsed time and posts the single shared StayTimeReporter 300 ms later.
 * After sending, the reporter marks the span paused, so the next startTimer for that type restarts
 * the clock instead of counting reported time twice.
 */
package com.zaltatro.allinone.watch.dynamic.helper

import android.util.Log
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils

/**
 * Description : 访问动态类统计
 */
object DynamicTimeReportHelper {

    private var startTime: Long = 0
    var currentType = 0
        private set
    private var contentId: Long = 0
    private var roomId: Long = 0
    var paused: Boolean = false
    /**
     * Set by each accepted startTimer; reportEvent ignores calls made within 300 ms of it.
     */
    private var lastReportTime: Long = 0

    private val reportTask = StayTimeReporter()

    fun startTimer(type: Int, contentId: Long, roomId: Long) {
        if (!isTrackedType(type)) {
            return
        }
        Log.d("DynamicTimeReportHelper", "startTimer: $type")
        // Same type again: cancel any pending report and keep the running span, restarting the
        // clock only if the span was already reported.
        if (currentType == type) {
            ThreadUtils.removeCallbacks(reportTask)
            if (paused) {
                startTime = System.currentTimeMillis()
            }
        } else {
            // Switching type closes the old span first, subject to reportEvent's 300 ms check: a
            // switch 200 ms after the last start reports nothing.
            if (startTime > 0 && !paused) {
                reportEvent(currentType)
            }
            currentType = type
            startTime = System.currentTimeMillis()
        }
        // Negative ids keep the previous values.
        if (contentId >= 0) {
            this.contentId = contentId
        }
        if (roomId >= 0) {
            this.roomId = roomId
        }
        paused = false
        lastReportTime = System.currentTimeMillis()
    }

    fun reportEvent(type: Int) {
        if (System.currentTimeMillis() - lastReportTime < 300) {
            return
        }
        if (currentType == type && isTrackedType(type) && !paused) {
            Log.d("DynamicTimeReportHelper", "reportEvent: $type")
            ThreadUtils.removeCallbacks(reportTask)
            // Re-posting replaces a queued report, so only the latest elapsed time is sent.
            reportTask.setReportData(System.currentTimeMillis() - startTime, type, contentId, roomId)
            ThreadUtils.postDelayed(reportTask, 300L)
        }
    }


    fun isTrackedType(type:Int):Boolean{
        return type == 1 || type == 18 || type == 26 || type == 9|| type == 10
    }

    class StayTimeReporter : Runnable {

        private var stayTime: Long = 0
        private var type: Int = 0
        private var contentId: Long = 0
        private var roomId: Long = 0

        fun setReportData(stayTime: Long, type: Int, contentId: Long, roomId: Long) {
            this.stayTime = stayTime
            this.type = type
            this.contentId = contentId
            this.roomId = roomId
        }

        override fun run() {
            if (AppLog.isLoggable()) {
                AppLog.debug("DynamicTimeReportHelper", "$stayTime#$type#$contentId#$roomId")
            }
            val paramString = ParamBuilder.create().put("pgtype", DynamicEventHelper.getPageType(type)).toEscapedJson()
            val map = HashMap<String, String>()
            map["aid"] = contentId.toString()
            map["rid"] = roomId.toString()
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_dynamics_stay_time", stayTime.toString(), "", paramString, map)
            // A type started in the meantime is left running.
            if (currentType == type) {
                paused = true
            }
        }
    }

}
