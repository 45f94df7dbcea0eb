/*
 * Times named traces on the main log: start opens a TraceEntry keyed by name, each lap logs the
 * milliseconds since the previous mark, and end logs the whole path with its total before dropping
 * the entry. Calls must go start, then any laps, then end for the same name. Laps or ends for a
 * name with no open entry are ignored.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 链路追踪 (自定义埋点)
 */
object DotTracer {
    private var enabled = true
    /**
     * One open trace per name; a second start for the same name reuses and restarts the existing
     * entry instead of adding one.
     */
    private val timers = ConcurrentHashMap<String, TraceEntry>()
    fun start(name: String?, step: String) {
        if (!enabled) return
        if (name == null || TextUtils.isEmpty(name)) return
        val traceEntry = timers[name]
        if (traceEntry != null) {
            traceEntry.start("${name}_$step")
        } else {
            val traceEntry2 = TraceEntry()
            traceEntry2.start("${name}_$step")
            timers[name] = traceEntry2
        }
    }

    /**
     * Example: start("feed","a") at t=0 sets path "feed_a"; lap("feed","b") at t=120 logs 120ms
     * and makes the path "feed_a_feed_b[120:ms]".
     */
    fun lap(name: String, step: String) {
        if (!enabled) return
        val traceEntry = timers[name]
        if (traceEntry != null) {
            traceEntry.lap("${name}_$step")
        }
    }

    fun end(name: String, step: String) {
        if (!enabled) return
        // The lap here is followed by another under the same label inside finish, so the final
        // step appears twice in the path, the second time with only the gap between the two calls.
        lap(name, step)
        val traceEntry = timers[name]
        if (traceEntry != null) {
            traceEntry.finish("${name}_$step")
            // Removing the entry lets the next start for this name begin a fresh trace.
            timers.remove(name)
        }
    }

    private class TraceEntry {
        private var lastTime: Long = 0
        private var path: String = ""
        private var startTime: Long = 0

        /**
         * Resets both the lap clock and the total clock and replaces the path, so restarting an
         * open trace discards its earlier laps.
         */
        internal fun start(name: String) {
            val currentTimeMillis = System.currentTimeMillis()
            lastTime = currentTimeMillis
            startTime = currentTimeMillis
            AppLog.debug("dot_${name}", "+++++++++++++开始+++++++++++++")
            path = name
        }

        internal fun lap(step: String) {
            val currentTimeMillis = System.currentTimeMillis()
            val cost = currentTimeMillis - lastTime
            AppLog.debug("dot_${step}", "costTime:${cost}ms")
            lastTime = currentTimeMillis
            path = "${path}_${step}[${cost}:ms]"
        }

        internal fun finish(name: String) {
            lap(name)
            val currentTimeMillis = System.currentTimeMillis()
            val cost = currentTimeMillis - startTime
            AppLog.debug("dot_${name}", "链路path:${path} total:${cost}ms")
            AppLog.debug("dot_${name}", "+++++++++++++结束+++++++++++++")
            // Resetting startTime and path leaves the entry reusable, though end removes it from
            // the map right after.
            startTime = currentTimeMillis
            path = name
        }
    }
}
