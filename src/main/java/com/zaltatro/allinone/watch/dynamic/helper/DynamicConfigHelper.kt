package com.zaltatro.allinone.watch.dynamic.helper

import com.zaltatro.allinone.watch.dynamic.config.DynamicFlagConfig
import com.zaltatro.allinone.watch.dynamic.config.HotTabConfig

/**
 * Reads the dynamic switches once at start-up, so the first dynamic page finds them cached.
 */
object DynamicConfigHelper {

    @JvmStatic
    fun load() {
        HotTabConfig.isHotTabMode()
        HotTabConfig.isHotTabEnabled()
        DynamicFlagConfig.isEnabled()
    }
}
