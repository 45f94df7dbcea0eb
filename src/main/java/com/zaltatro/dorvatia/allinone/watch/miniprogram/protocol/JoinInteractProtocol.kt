/*
 * Joins an interact session by posting a matchId body to the join path on the inherited base URL.
 * The request uses the config key returned by getConfigKey.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import org.json.JSONException
import org.json.JSONObject

class JoinInteractProtocol : BaseMiniProgramProtocol() {
    private val joinPath = "/fxservice/miniprogram/sdk/interact/join"

    fun joinInteract(appId: String, matchId: String?, callback: ResponseCallback<*>?) {
        val params = JSONObject().apply {
            try {
                // org.json removes the key when the value is null, so a null matchId posts an
                // empty object.
                put("matchId", matchId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        postRequest(appId, baseUrl + joinPath, params, callback)
    }

    override fun getConfigKey(): FxConfigKey = HttpRequestType.MINI_PROGRAM_INTERACT_JOIN
}
