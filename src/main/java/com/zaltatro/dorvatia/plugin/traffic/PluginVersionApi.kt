/*
 * Sends the GET request that asks the server for current plugin versions and passes the raw string
 * body to the callback. TrafficManager.checkNewPlugins calls it with a PluginCheckCallback, which
 * compares those versions with the local database.
 */
package com.zaltatro.dorvatia.plugin.traffic

import android.os.Build
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState

object PluginVersionApi {

    fun requestVersionCheck(callback: ResponseCallback<String>) {
        val client = HttpClientFactory.newDefaultClient()
        val url = "https://gateway.example/api/labs/gateway/plugins/version/check"

        // It sends the same device and user parameters as the plugin list request, except the
        // token.
        client
            .setUrl(url)
            .addParam("gitVersion", ApplicationController.getAppBuildTag())
            .addParam("osVersion", Build.VERSION.SDK_INT.toString())
            .addParam("kugouId", SessionState.getUserId())
            .addParam("uuid", ApplicationController.getDeviceInfo())
            .addParam("phoneMode", DeviceUtils.getPhoneModel())
            .addParam("device", ApplicationController.getDeviceId())
            .addParam("network", NetworkUtils.getNetworkType(AppContextHolder.getContext()))
            .addParam("osType", if (ApplicationController.isAlternateOs()) 2 else 1)
            .setRequestType(HttpRequestType.PLUGIN_VERSION_CHECK)
            .get(callback)
    }
}
