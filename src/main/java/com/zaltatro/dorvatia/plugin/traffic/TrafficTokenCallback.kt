/*
 * Receives the traffic token result and pre-initializes all live plugins only when the result is
 * true and the config is the live plugin's. Failures and null results do nothing.
 */
package com.zaltatro.dorvatia.plugin.traffic

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager

class TrafficTokenCallback(private val config: FxPluginTrafficConfig) :
    NetworkCallbacks.ResponseCallback<Boolean>() {

    override fun onSuccess(value: Boolean?) {
        handleTokenResult(value)
    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {}

    override fun onNetworkError() {}

    private fun handleTokenResult(success: Boolean?) {
        if (success != null && success && config.pluginName == FxPluginTrafficConfig.LIVE.pluginName) {
            LivePluginManager.preInitAllPlugins()
        }
    }
}
