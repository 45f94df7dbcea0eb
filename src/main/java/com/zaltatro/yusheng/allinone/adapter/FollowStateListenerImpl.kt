/*
 * Asks the follow service whether the account given by kugouId is followed, sending the id as a
 * JSON POST body under an FxConfigKey. Each of the three shown callbacks calls result once, with
 * success true only on the success path.
 */
package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.yusheng.allinone.adapter.contract.FollowStateListener
import org.json.JSONException
import org.json.JSONObject

/**
 * FollowStateListener
 * Wraps: HttpClientFactory, NetworkCallbacks.JsonObjectCallback
 */
class FollowStateListenerImpl : FollowStateListener {

    override fun checkFollowState(kugouId: Long, result: (success: Boolean, isFollow: Boolean) -> Unit) {
        val requestJson = JSONObject()
        // A JSONException here is only printed, and the request is sent either way.
        try {
            requestJson.put("kugouId", kugouId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpClientFactory.newDefaultClient()
            .url("https://api.example/show-focus/json/v2/focus/isFollow/v1")
            .post()
            .configKey(FxConfigKey("api.mfanxing.focus.isFollowV1", "show.focus.url.isfollow_v1"))
            .params(requestJson)
            .request(object : NetworkCallbacks.JsonObjectCallback() {
                override fun onSuccess(jsonObject: JSONObject?) {
                    var followed = false
                    jsonObject?.let {
                        // Only isFollow equal to 1 counts as followed. A missing field, any other
                        // value or a null body still reports success with false.
                        followed = it.optInt("isFollow") == 1
                    }
                    result(true, followed)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    // Server failures and network errors both report (false, false), so isFollow
                    // carries meaning only when success is true.
                    result(false, false)
                }

                override fun onNetworkError() {
                    result(false, false)
                }
            })
    }
}
