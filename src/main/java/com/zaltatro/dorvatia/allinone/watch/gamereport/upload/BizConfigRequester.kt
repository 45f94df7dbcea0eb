/*
 * Fetches the business config with a GET and reduces every outcome to one of two callbacks. A
 * non-null JSON body goes to onConfig, while a null body, a failure or a network error goes to
 * onNoConfig.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.upload

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

class BizConfigRequester {

    interface BizConfigCallback {
        fun onNoConfig()
        fun onConfig(config: JSONObject)
    }

    fun fetchBizConfig(callback: BizConfigCallback) {
        // A new default client is built on each call, and nothing is cached here.
        HttpClientFactory.newDefaultClient().setRequestType(HttpRequestType.GAME_REPORT_BIZ_CONFIG)
            .setUrl("https://report.service.example/game/rpt/biz_config").asGet()
            .execute(object : JsonObjectCallback() {
                override fun onSuccess(configJsonObject: JSONObject?) {
                    if (configJsonObject != null) {
                        callback?.onConfig(configJsonObject)
                    } else {
                        callback?.onNoConfig()
                    }
                }
                // The error code and message are dropped, so callers cannot tell a failure from an
                // empty config.
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    callback?.onNoConfig()
                }
                override fun onNetworkError() {
                    callback?.onNoConfig()
                }
            })
    }
}
