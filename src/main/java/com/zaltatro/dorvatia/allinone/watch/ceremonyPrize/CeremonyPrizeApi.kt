/*
 * Requests a jump link for the current live room. requestJumpUrl builds a request on a new default
 * client and attaches the user and app headers from buildHeaders. It also adds the standard
 * parameters plus the room id from getParams, then passes the callback to execute. Headers and
 * params are rebuilt on every call, so they reflect the user and room state at that moment.
 */
package com.zaltatro.dorvatia.allinone.watch.ceremonyPrize

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.Header
import org.apache.http.message.BasicHeader
import org.json.JSONObject

class CeremonyPrizeApi {
    /**
     * Holds no state, so its members are called through the class name.
     */
    companion object JumpUrlRequester {

        // 请求跳转链接
        public fun requestJumpUrl(
            callback: com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback,
            activity: Class<out Activity?>?
        ) {
            // A new client is built per call; the activity class and the two config key strings
            // are passed straight to the builder.
            val client = HttpClientFactory.newDefaultClient()
            client.headers(*buildHeaders())
                .params(getParams())
                .bindActivity(activity)
                .url("https://api.example/platform/temporaryActivity/getJumpUrl")
                .configKey(
                    FxConfigKey(
                        "api.fx.platform.temporaryActivity_getJumpUrl",
                        "show.live.url.slidebar_jump_url"
                    )
                )
                .build().execute(callback)
        }

        /**
         * The user id and app id are converted to strings, while the token is passed as returned;
         * the array is spread into the client's headers call.
         */
        fun buildHeaders(): Array<Header?> {
            return arrayOf<Header?>(
                BasicHeader(
                    "kgid",
                    GlobalUser.getKugouId().toString()
                ),
                BasicHeader("token", GlobalUser.getToken()),
                BasicHeader(
                    "appid",
                    DorvatiaRouter.getAppId().toString()
                )
            )
        }

        fun getParams(): JSONObject {
            // Reads the room id at call time, so each request uses the room current when it is
            // made.
            return buildParamsWithRoom(LiveRoomStateHelper.getRealRoomId())
        }

        private fun buildParamsWithRoom(roomId: Int): JSONObject {
            val jsParams = StandardParams.putStandardParams(JSONObject())
            // Only a positive room id is added, as std_rid; zero or a negative id leaves just the
            // standard params. If putOpt throws, the error is printed and the params are returned
            // without the room id.
            if (roomId > 0) {
                try {
                    jsParams.putOpt("std_rid", roomId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return jsParams
        }
    }
}
