/*
 * Reports whether the quality-upgrade switch is on by reading the cached AppConfig file on every
 * access.
 */
package com.zaltatro.android.kuqun.player.quality

import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.config.ConfigKeys
import com.zaltatro.common.utils.KgLog

object QualityUpgradeSwitch {
    @JvmStatic
    val isEnabled: Boolean
        get() {
            val file = AppConfig.loadCacheFile()
            val configKey = ConfigKeys.qualityUpgradeSwitch
            // A missing key defaults to 1, so the switch is on unless the config holds some other
            // value.
            val enabled = file.getIntOrDefault(configKey, 1) == 1
            if (KgLog.isLogEnabled()) {
                KgLog.logVerbose("ConvertBeanUtil", "音质提升开关：$enabled")
            }
            return enabled
        }
}
