/*
 * Coordinates the plugin traffic flow. startPluginCheck runs the plugin list check on a background
 * executor, checkNewPlugins requests server versions, and requestTrafficToken posts a token
 * application. tokenStatus is the state the steps share: PluginCheckCallback writes it, and this
 * object reads it before any token request.
 */
package com.zaltatro.dorvatia.plugin.traffic

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import java.util.concurrent.ConcurrentHashMap

object TrafficManager {

    private val tokenStatus: ConcurrentHashMap<FxPluginTrafficConfig, Boolean> = ConcurrentHashMap()
    /**
     * Set by the first startPluginCheck call; later calls return early, and nothing resets it.
     */
    private var initialized = false

    fun getTokenStatus(): ConcurrentHashMap<FxPluginTrafficConfig, Boolean> {
        return tokenStatus
    }

    fun startPluginCheck() {
        if (initialized) {
            return
        }
        initialized = true
        TaskExecutor.execute(PluginTrafficRunnable)
    }

    fun checkNewPlugins() {
        PluginVersionApi.requestVersionCheck(PluginCheckCallback())
    }

    fun requestTrafficToken(fxPluginTrafficConfig: FxPluginTrafficConfig) {
        // A missing entry counts the same as false, so a token is requested only after a check
        // found a differing plugin version.
        if (tokenStatus[fxPluginTrafficConfig] != true) {
            if (AppLog.isLoggable()) {
                AppLog.info(
                    "MobileLivePluginManager",
                    "getTrafficToken failed, plugin name=${fxPluginTrafficConfig.pluginName}"
                )
            }
            return
        }
        val api = "https://token.example/traffic/token/apply"
        HttpClientFactory.newDefaultClient()
            .setUrl(api)
            .setRequestType(HttpRequestType.TRAFFIC_TOKEN_APPLY)
            .usePost()
            .addParam("businessId", fxPluginTrafficConfig.businessId)
            .addParam("applyToken", fxPluginTrafficConfig.token)
            .post(TrafficTokenCallback(fxPluginTrafficConfig))
    }
}
