/*
 * Measures, per cid, the time from recordStartTime to reportPreLoad and starts and finishes named
 * TimeTracker timings along the way. recordStartTime must come first, because reportPreLoad does
 * nothing without a stored start.
 */
package com.zaltatro.dorvatia.modul.livehall.apm

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker

object ListScrollTracker {

    private val startTimes = HashMap<Int, Long>()

    fun recordStartTime(cid: Int){
        val currentTimeMillis = System.currentTimeMillis()
        startTimes[cid] = currentTimeMillis
        TimeTracker.startTiming("HomeList-onPageStartScroll");
        TimeTracker.startTiming("HomeList-onPageSelected");
        TimeTracker.startTiming("HomeList-onPageSelectedAfterAnimation");
    }

    fun reportPreLoad(cid: Int) {
        // remove makes each start time report at most once. A stored value of zero or below is
        // discarded without logging.
        val remove = startTimes.remove(cid) ?: return
        if (remove<=0){
            return
        }
        // The logged value is elapsed milliseconds. For example, a start at 1000 and a report at
        // 1250 logs 250. Then the scroll timing ends and the setData timing begins.
        AppLog.debug("MainTabApm", "reportPreLoad  cid: $cid  ${System.currentTimeMillis()-remove}")
        TimeTracker.finishTiming("HomeList-onPageStartScroll");
        TimeTracker.startTiming("HomeList-setData");

    }
}
