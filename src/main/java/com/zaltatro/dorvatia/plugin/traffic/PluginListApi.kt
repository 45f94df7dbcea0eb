/*
 * Sends the GET request that fetches the plugin list, tagged with build, OS, user, device and
 * network details plus the session token. The result arrives at the given callback as an
 * ActiveUserForPluginEntity, which PluginTrafficRunnable inspects.
 */
package com.zaltatro.dorvatia.plugin.traffic

import android.os.Build
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState

object PluginListApi {

    fun requestPluginList(callback: NetworkCallbacks.ResponseCallback<ActiveUserForPluginEntity>) {
        val client = HttpClientFactory.newDefaultClient()
        val url = "https://gateway.example/platform/star/live/getPluginList"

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
            .addParam("token", SessionState.getUserToken())
            .setRequestType(HttpRequestType.PLUGIN_LIST)
            .get(callback)
    }
}
