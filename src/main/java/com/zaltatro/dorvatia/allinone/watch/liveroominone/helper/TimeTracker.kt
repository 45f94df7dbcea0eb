/*
 * Debug timing by string key: startTiming stores the wall-clock and thread CPU start times.
 * stopTiming or finishTiming removes them and logs both elapsed values when logging is enabled.
 * Only finishTiming keeps the wall time, which getCostTime returns.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import android.os.SystemClock
import com.zaltatro.dorvatia.allinone.common.base.AppLog

object TimeTracker {
    private val mapWallStart = HashMap<String, Long>()
    private val mapCpuStart = HashMap<String, Long>()
    private val mapDuring = HashMap<String, Long>()
    
    @JvmStatic
    fun startTiming(key: String) {
        if (AppLog.isLoggable()) {
            val startMap = mapWallStart
            // again=true means the key was already running; the new start below overwrites the old
            // one.
            AppLog.debug("FXDEBUG", "start: " + key + ", again=" + startMap.containsKey(key))
        }
        mapWallStart[key] = System.currentTimeMillis()
        mapCpuStart[key] = SystemClock.currentThreadTimeMillis()
    }
    
    @JvmStatic
    fun stopTiming(key: String) {
        end(key, false)
    }

    /** Ends the timing and keeps its wall time for getCostTime. */
    @JvmStatic
    fun finishTiming(key: String) {
        end(key, true)
    }
    
    /**
     * Does nothing for a key with no recorded start, such as one that has already ended.
     */
    fun end(key: String, saveDuring: Boolean) {
        val wallStart = mapWallStart.remove(key)
        if (wallStart != null) {
            val cpuStart = mapCpuStart.remove(key)
            if (cpuStart != null) {
                val wallTime = System.currentTimeMillis() - wallStart
                if (saveDuring) {
                    mapDuring[key] = wallTime
                }
                if (AppLog.isLoggable()) {
                    val sb = StringBuilder()
                    sb.append("end: ")
                    sb.append(key)
                    sb.append(", wallTime=")
                    sb.append(wallTime)
                    sb.append(", cpuTime=")
                    // CPU time comes from the current thread, so it is only meaningful when start
                    // and end run on the same thread.
                    sb.append(SystemClock.currentThreadTimeMillis() - cpuStart)
                    AppLog.debug("FXDEBUG", sb.toString())
                }
            }
        }
    }
    
    @JvmStatic
    fun getCostTime(key: String): String {
        val l = mapDuring[key]
        // Returns "0" for a key that was never finished; for example, finishTiming 250 ms after
        // startTiming yields "250".
        return if (l != null) l.toString() else "0"
    }
}
