/*
 * Queries a mini-program match by id through the SDK channel of BaseMiniProgramProtocol, posting a
 * JSON body of the form {"matchId": ...}. It calls requestSdkSync when running off the main looper
 * and requestSdkAsync on it, both with the same URL, body and callback.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import android.os.Looper
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import org.json.JSONException
import org.json.JSONObject

class MatchInfoProtocol : BaseMiniProgramProtocol() {
    private val matchInfoPath: String = "/fxservice/miniprogram/sdk/interact/getMatchInfo"

    fun requestMatchInfo(
            appId: String,
            matchId: String?,
            callback: ResponseCallback<*>?) {
        val body = JSONObject()
        try {
            // A null matchId makes JSONObject.put remove the key, so the body goes out empty; the
            // catch only prints the trace, so the request is still sent.
            body.put("matchId", matchId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {//子线程
            requestSdkSync(appId, getBaseUrl() + matchInfoPath, body, callback)
        } else {
            requestSdkAsync(appId, getBaseUrl() + matchInfoPath, body, callback)
        }

    }

    override fun getConfigKey(): FxConfigKey = HttpRequestType.MP_MATCH_INFO
}
