/*
 * Computes the device performance level once from fixed thresholds through DeviceLevel and keeps
 * it in a companion field. JankApmHelper sends that value as its "level" parameter.
 */
package com.zaltatro.dorvatia.modul.mainframe.bi.jank

import com.zaltatro.common.player.DeviceLevel
import com.zaltatro.dorvatia.allinone.common.base.AppFacade

class JankLevelConfig {
    companion object{
        // -1 until the level has been computed
        var level = -1

        @JvmStatic
        fun computeLevel():Int{
            // Only non-negative results are cached, so a negative result from getDeviceLevel is
            // recomputed on the next call.
            if(level >= 0) return level

            val thresholds = DeviceLevel.DeviceLevelThresholds()
            // The super tier uses the same cores, frequency, memory and system values as the high
            // tier.
            thresholds.apply {
                lowCores = 4
                lowHz = 1600
                lowMem = 1688
                lowSystem = 21
                midCores = 6
                midHz = 1900
                midMem = 3688
                midSystem = 24
                highSystem = 28
                highCores = 8
                highHz = 2300
                highMem = 5688
                superCores = 8
                superHz = 2300
                superMem = 5688
                superSystem = 28
            }
            level = DeviceLevel.getDeviceLevel(AppFacade.getApplication(), thresholds)
            return level
        }
    }

}
