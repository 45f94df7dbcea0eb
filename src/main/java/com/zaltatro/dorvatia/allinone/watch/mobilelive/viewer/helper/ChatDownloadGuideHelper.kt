/*
 * Decides whether the chat download guide may be shown, allowing at most three showings per
 * calendar day, and persists the day's count and the last-show timestamp through SpUtils so they
 * survive restarts. Both fields are read from storage once, when the object is first used. Callers
 * check shouldShowGuide before showing the guide and call recordShow after it is shown.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils

/**
 * 直播间公屏下载引导控制（同一天内最多展示3次）
 */
object ChatDownloadGuideHelper {
    private var showCountToday = SpUtils.get(
        AppFacade.getApplication(),
        "key_chat_download_guide_today_show_count",
        0
    ) as Int

    private var lastShowTime = SpUtils.get(
        AppFacade.getApplication(),
        "key_chat_download_guide_last_show_time_stamp",
        0L
    ) as Long

    @JvmStatic
    fun shouldShowGuide(): Boolean {
        // Once the plate for "open_dorvatia" has been shown, the guide is suppressed whatever the
        // count.
        if (ViewerBadgeHelper.isPlateShownFor("open_dorvatia")) {
            return false
        }
        // A zero timestamp means no showing has been recorded yet, so the guide is allowed.
        if (lastShowTime <= 0L) {
            return true
        }
        val sameDay = TimeUtils.isSameDay(lastShowTime, System.currentTimeMillis())
        if (!sameDay) {
            return true
        }
        return showCountToday < 3
    }

    @JvmStatic
    fun recordShow() {
        val now = System.currentTimeMillis()
        // The count restarts on a new day before it is incremented. For example, three showings
        // yesterday followed by one today stores a count of 1.
        val sameDay = TimeUtils.isSameDay(lastShowTime, now)
        if (!sameDay) {
            showCountToday = 0
        }
        showCountToday += 1
        lastShowTime = now
        SpUtils.put(AppFacade.getApplication(), "key_chat_download_guide_today_show_count", showCountToday)
        SpUtils.put(AppFacade.getApplication(), "key_chat_download_guide_last_show_time_stamp", lastShowTime)
    }


}
