package com.zaltatro.dorvatia.plugin.traffic

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig

/**
 * The plugin groups whose downloads go through the traffic service: the group's plugin name,
 * its index in the server's active-user list, and the business id and apply token the app
 * config holds for it (empty when the build has none, and the service then refuses the token).
 */
enum class FxPluginTrafficConfig(val pluginName: String, val pluginIndex: String) {
    LIVE("live", "1");

    val businessId: String
        get() = AppConfig.getConfigByKey("pluginTrafficBusinessId_$pluginName") ?: ""

    val token: String
        get() = AppConfig.getConfigByKey("pluginTrafficToken_$pluginName") ?: ""
}
