/*
 * Measures jank time for one content id while started and reports it through WatchdogReporter when
 * stopped. Instances exist only when the home scroll jank flag is on, and init fixes the report
 * parameters (cid, device level, refresh rate, type) and registers with EventBus2. start attaches
 * the FrameMonitor to the shared FrameDisplayProfile. stop reads the jank time, detaches the
 * monitor and reports. release detaches, unregisters and releases the profile. A foreground event
 * pauses the monitor without reporting.
 */
package com.zaltatro.dorvatia.modul.mainframe.bi

import android.app.Activity
import com.zaltatro.android.app.event.ForegroundEvent
import com.zaltatro.common.player.DeviceLevel
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter
import com.zaltatro.dorvatia.modul.mainframe.bi.jank.FrameCollector
import com.zaltatro.dorvatia.modul.mainframe.bi.jank.FrameDisplayProfile
import com.zaltatro.dorvatia.modul.mainframe.bi.jank.JankLevelConfig
import com.zaltatro.dorvatia.modul.mainframe.bi.jank.monitor.FrameMonitor
import com.zaltatro.dorvatia.util.UtilFunctions

class JankApmHelper private constructor(
    private val contentId: Int,
    activity: Activity
)
:UtilFunctions {

    companion object {
        @JvmStatic
        fun create(cid: Int, activity:Activity): JankApmHelper? {
            // Returns null when the flag is off, so every caller has to null-check before calling
            // start or stop.
            return if(FAConstant.isHomeScrollJankTimeEnabled()) JankApmHelper(cid, activity) else null
        }
    }
    private val params = HashMap<String, Any>()
    private val jankMonitor: FrameMonitor
    private val frameProfile: FrameDisplayProfile

    private var started = false


    init {
        val getRefreshRate2 = DeviceLevel.getRefreshRate2(activity)
        params["cid"] = contentId.toString()
        params["level"] = JankLevelConfig.computeLevel().toString()
        params["hz"] = getRefreshRate2.toString()
        params["type"] = 11
        val frameCollector = FrameCollector()
        jankMonitor= FrameMonitor(frameCollector)
        frameProfile = FrameDisplayProfile.getInstance()
        // Paired with the unregister in release; an instance that is never released stays
        // registered.
        EventBus2.getDefault().register(this)
    }


    override fun start(){
        // Repeated start calls return here, so the monitor is never added to the profile twice.
        if(started) return
        started = true
        jankMonitor.reset()
        frameProfile.addListener(jankMonitor)
        AppLog.debug("JankApmHelper","startApm: $contentId")
    }

    override fun stop(){
        if(!started) return
        val arrayMap = HashMap<String, Any>()
        val jankTime = jankMonitor.jankTime

        AppLog.debug("JankApmHelper","stopApm ${contentId}, jank time: ${jankTime}")
        if(DevModeHelper.getInstance().isDevelopMode){
            AppLog.debug("JankApmHelper","stopApm ${contentId}, jank level: ${jankMonitor.level}")
        }
        arrayMap["jank"] = jankTime
        // Merged after "jank", so any params entry with the same key would win; params holds no
        // "jank" key.
        arrayMap.putAll(params)

        pause()
        WatchdogReporter.report(arrayMap)
    }
    override fun pause(){
        jankMonitor.reset()
        frameProfile.removeListener(jankMonitor)
        started = false
    }

    override fun release(){
        // Runs pause even if not started, so release is valid at any point after construction.
        pause()
        EventBus2.getDefault().unregister(this)
        frameProfile.release()
    }

    /**
     * On a foreground event the monitor is reset and detached with nothing reported; measuring
     * resumes only after start is called again.
     */
    fun onEventMainThread(event: ForegroundEvent) {
        AppLog.debug("JankApmHelper","ForeGroundEvent: ${event.isForeground}")
        if (event.isForeground) {
            pause()
        }
    }


}
