/*
 * Times one slide to a new room as three stages plus a total, and reports them through the
 * APM_LIVE_SLIDE_PLAY_TIME event. The expected call order is startSlide, endRequest,
 * startUrlRequest, endUrlRequest, then reportSlide. setFromCache may be called at any point before
 * the report. Each duration field first holds a start timestamp, and the matching end call turns
 * it into an elapsed time.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.base.AppLog

/**
 * 单次滑动从请求到成功拉流的耗时统计，分为：
 * 请求时长 + 请求流地址时长 + 播放器拉流时长
 */
object SlidePlayTimeTracker {

    private var slideStartTime: Long = 0 // 滑动开始时间
    private var requestDuration: Long = 0 // 请求时长
    private var urlDuration: Long = 0 // 请求流地址时长
    private var pullDuration: Long = 0 // 播放器拉流时长
    private var fromCache: Boolean = false // fs: 请求是否缓存(1:是, 0:否)

    fun startSlide() {
        // Resetting first also removes an APM event still running from an unreported earlier
        // slide, so that slide is not mixed into this one.
        reset()
        slideStartTime = System.currentTimeMillis()
        // requestDuration holds the start time until endRequest subtracts it.
        requestDuration = System.currentTimeMillis()
        ApmDataEnum.APM_LIVE_SLIDE_PLAY_TIME.startTimeConsuming()
    }

    fun endRequest() {
        requestDuration = System.currentTimeMillis() - requestDuration
    }

    fun startUrlRequest() {
        urlDuration = System.currentTimeMillis()
    }

    fun endUrlRequest() {
        urlDuration = System.currentTimeMillis() - urlDuration
        // Pull timing starts the moment the URL arrives, so the pull stage covers the time from
        // here until reportSlide.
        pullDuration = System.currentTimeMillis() // 播放器拉流开始时间
    }

    fun setFromCache(fromCache: Boolean) {
        this.fromCache = fromCache
    }

    fun reportSlide() {
        // Without a startSlide since the last reset, no report is sent.
        if (slideStartTime == 0L) return
        pullDuration = System.currentTimeMillis() - pullDuration

        // For example, a start at 1000 and a report at 1800 gives a total of 800. The total also
        // includes any gaps between the stages.
        val sumDariton = System.currentTimeMillis() - slideStartTime
        AppLog.debug(
            SlidePlayTimeTracker::class.java.simpleName,
            "滑动-请求时长:$requestDuration," +
                    "请求是否缓存: $fromCache," +
                    "请求流地址时长:$urlDuration," +
                    "播放器拉流时长:$pullDuration," +
                    "总时长:$sumDariton"
        )
        ApmDataEnum.APM_LIVE_SLIDE_PLAY_TIME.addParams("para", requestDuration.toString())
        ApmDataEnum.APM_LIVE_SLIDE_PLAY_TIME.addParams("para1", urlDuration.toString())
        ApmDataEnum.APM_LIVE_SLIDE_PLAY_TIME.addParams("state_1", pullDuration.toString())
        ApmDataEnum.APM_LIVE_SLIDE_PLAY_TIME.addParams("fs", if (fromCache) "1" else "0")
        ApmDataEnum.APM_LIVE_SLIDE_PLAY_TIME.end()
    }

    fun reset() {
        slideStartTime = 0
        requestDuration = 0
        urlDuration = 0
        pullDuration = 0
        if (ApmDataEnum.APM_LIVE_SLIDE_PLAY_TIME.isRunning) {
            ApmDataEnum.APM_LIVE_SLIDE_PLAY_TIME.remove()
        }
    }
}
