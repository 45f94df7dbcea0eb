/*
 * Posts a user's agree or decline answer to a notification. The URL comes from config, and the
 * query carries platId. Headers carry the content type, a fixed appId value and a timestamp. The
 * JSON body carries the caller's appId, the action code, notifyId and the global user's kugouId.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONObject
import java.io.UnsupportedEncodingException

/**
 * 用户响应发送
 * POST userRespond，platId 拼在 URL，其余参数以 JSON 放在 body
 */
class UserRespondSender {

    fun sendUserRespond(
        activity: Activity?,
        appId: String,
        agree: Boolean,
        notifyId: String,
        callback: NetworkCallbacks.JsonObjectCallback
    ) {
        // A null or empty config value falls back to the built-in URL, so the request always has a
        // target.
        val url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.MINI_PROGRAM_USER_RESPOND).run {
            if (isNullOrEmpty()) "https://api.example/fxservice/miniprogram/inner/entertainment/userRespond"
            else this
        }
        val builder = HttpClientFactory.newDefaultClient()
            .setUrl(url + "?platId=7")
            .addHeader(BasicHeader("Content-Type", "application/json"))
            .addHeader(BasicHeader("appId", "defaultAppId"))
            .addHeader(BasicHeader("time", System.currentTimeMillis().toString()))
        // The request is bound to a page only when an activity is passed.
        activity?.let { builder.bindActivity(it::class.java) }

        val params = JSONObject().apply {
            put("appId", appId)
            // action is 1 when agree is true and 2 otherwise; for example, agree = false sends
            // action 2.
            put("action", if (agree) 1 else 2)
            put("notifyId", notifyId)
            put("kugouId", GlobalUser.getKugouId())
        }
        // If UTF-8 is reported as unsupported, the entity becomes null and is still passed to
        // setEntity.
        val entity = try {
            StringEntity(params.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            null
        }
        builder.post()
            .setContentType("application/json")
            .setEntity(entity)
            .request(callback)
    }
}
