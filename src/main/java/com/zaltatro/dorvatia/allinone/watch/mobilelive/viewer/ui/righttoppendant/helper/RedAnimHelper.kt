/*
 * Limits how often the red-packet incentive animation plays, using a show count and a window start
 * time stored through SpUtils. shouldShowAnim only reads these values. recordShow counts one show
 * and restarts the window once the time limit has passed since the stored start.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.helper

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils

// 红包激励动画限制次数
object RedAnimHelper {
    private var shownTimesKey = "key_red_anim_shown_times"
    private var lastTimeKey = "key_red_anim_last_time"

    fun shouldShowAnim(): Boolean {

        // 先判断离上次显示是否已经超过限制时长
        var shownTimes: Int
        val lastTime: Long = lastTime
        // The time limit is in minutes. With a limit of 30 the window is 1,800,000 ms. A stored
        // lastTime of 0, meaning nothing has been saved yet, counts as expired, so the count reads
        // as 0.
        if (System.currentTimeMillis() - lastTime > FAConstant.redPackageTimeLimit() * 60 * 1000L) {
            shownTimes = 0
        } else {
            shownTimes = this.shownTimes
        }

        AppLog.debug("红包激励", "RedAnimHelper: isShowAnim: shownTimes=$shownTimes")
        return shownTimes < FAConstant.redPackageShowTimesLimit()
    }

    fun recordShow() {
        var shownTimes: Int
        val lastTime: Long = lastTime
        val cTime = System.currentTimeMillis()
        // 超过限制时长则重置次数并更新上次显示时间
        if (cTime - lastTime > FAConstant.redPackageTimeLimit() * 60 * 1000L) {
            shownTimes = 0
            // Only an expired window moves lastTime, so the window stays anchored to its first
            // show rather than sliding with every show.
            this.lastTime = cTime
        } else {
            shownTimes = this.shownTimes
        }

        AppLog.debug("红包激励","RedAnimHelper: update: shownTimes=$shownTimes")

        // Stores the count plus one. A stored 2 inside the window becomes 3, and an expired window
        // restarts at 1.
        this.shownTimes = ++shownTimes
    }

    /**
     * Both getters cast SpUtils' result, so a value of another type stored under the same key
     * would throw.
     */
    private var shownTimes: Int
        get() = SpUtils.get(AppFacade.getApplication(), this.shownTimesKey, 0) as Int
        set(times) = SpUtils.put(AppFacade.getApplication(), this.shownTimesKey, times)

    private var lastTime: Long
        get() = SpUtils.get(AppFacade.getApplication(), this.lastTimeKey, 0L) as Long
        set(time) = SpUtils.put(AppFacade.getApplication(), this.lastTimeKey, time)
}
