/*
 * Runnable that TrafficManager starts once; it requests the plugin list and, when the returned
 * list contains the live plugin's index, starts the version check. Failures and network errors are
 * ignored, so the flow stops there.
 */
package com.zaltatro.dorvatia.plugin.traffic

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

internal object PluginTrafficRunnable : Runnable {

    override fun run() {
        val pluginListCallback: NetworkCallbacks.ResponseCallback<ActiveUserForPluginEntity> =
            object : NetworkCallbacks.ResponseCallback<ActiveUserForPluginEntity>() {

                override fun onSuccess(bean: ActiveUserForPluginEntity?) {
                    handleActiveUsers(bean)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}

                override fun onNetworkError() {}

                private fun handleActiveUsers(bean: ActiveUserForPluginEntity?) {
                    if (bean != null) {
                        val list = bean.list
                        // A null bean or list, or a list without that index, ends the flow here.
                        if (list != null && list.contains(FxPluginTrafficConfig.LIVE.pluginIndex)) {
                            TrafficManager.checkNewPlugins()
                        }
                    }
                }
            }
        PluginListApi.requestPluginList(pluginListCallback)
    }
}
