/*
 * Sends the lite-user requests: fetching user info, and updating the nickname or the logo. Each
 * call builds a fresh default HTTP client, sets the endpoint, adds one parameter where needed, and
 * enqueues the request. The result arrives asynchronously through the given callback. Nothing is
 * cached or returned.
 */
package com.zaltatro.dorvatia.allinone.user

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class LiteUserInfoApi {

    companion object {
        /**
         * The response is delivered to a callback typed for LiteUserInfo.
         */
        fun fetchInfo(callback: NetworkCallbacks.ObjectCallback<LiteUserInfo>) {
            val client = HttpClientFactory.newDefaultClient()
            client.url("https://service.example/flow/fx_flow_activity/live_lite/Info")
                .build().enqueue(callback)
        }

        fun updateNickName(nickName: String, callback: NetworkCallbacks.BaseStringCallback) {
            val client = HttpClientFactory.newDefaultClient()
            // The nickname is sent as given. No length or empty check is done here.
            client.url("https://service.example/flow/fx_flow_activity/live_lite/set_nickname")
                .param("nickName", nickName)
                .build().enqueue(callback)
        }

        //设置用户头像
        fun updateUserLogo(userLogo: String, callback: NetworkCallbacks.BaseStringCallback) {
            val client = HttpClientFactory.newDefaultClient()
            client.url("https://service.example/flow/fx_flow_activity/live_lite/set_userlogo")
                .param("userLogo", userLogo)
                .build().enqueue(callback)
        }
    }
}
