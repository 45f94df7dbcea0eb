/*
 * Fetches one multi-mic configuration entry by key with a GET request that carries the common
 * headers and params, handing the raw response string to the supplied callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 *
 * 多人连麦可配置请求类
 */
class MultiMicConfigRequest {
    companion object {
        /**
         * configKey is sent exactly as given, with no check for an empty key, and the activity
         * class is passed to bindActivity along with the request.
         */
        fun fetchConfig(configKey: String, callBack: BaseStringCallback, activityClass: Class<out Activity>) {
            HttpClientFactory.newDefaultClient().addHeaders(*ApiCommonParams.getCommonHeaders())
                .params(ApiCommonParams.getCommonParams()).addParam("configKey", configKey).bindActivity(activityClass)
                .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/config").setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_config")).asGet().execute(callBack)
        }
    }
}
