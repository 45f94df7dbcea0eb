/*
 * Sends a POST request for the users bound to a gift in a live room, with the result or failure
 * delivered as a GiftBindUserInfosEntity through the caller's callback. The constructor turns the
 * base URL off. After that, requestGiftBindUserInfos posts to the address FxConfigManager holds
 * for api_fx_gift_bind_user_infos, which is the same key getConfigKey returns.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom

import android.content.Context
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GiftBindUserInfosEntity
import org.json.JSONException
import org.json.JSONObject

class GiftBindUserInfosProtocol(context: Context) : BaseHttpRequest(context) {

    init {
        // Set at construction, so it is in place before any requestPost call made by this
        // instance.
        setNeedBaseUrl(false)
    }

    fun requestGiftBindUserInfos(
        pid: String,
        giftId: String,
        roomId: String,
        toKugouId: String,
        ext: String,
        callback: ResponseCallback<GiftBindUserInfosEntity>
    ) {
        // Every argument is put in as given, and toKugouId names the user the gift goes to.
        val params = JSONObject()
        try {
            params.put("giftId", giftId)
            params.put("roomId", roomId)
            params.put("toKugouId", toKugouId)
            params.put("ext", ext)
            // appIdentity is 1 inside the Dorvatia app and 2 in any other host app.
            if (AppRuntime.isDorvatiaApp()) {
                params.putOpt("appIdentity", 1)
            } else {
                params.putOpt("appIdentity", 2)
            }
        } catch (e: JSONException) {
            // A JSON error is only printed, and the request is still sent with whatever fields
            // were added before the failure.
            e.printStackTrace()
        }
        // The URL comes from the config manager, so changing the endpoint means changing that
        // config entry.
        requestPost(FxConfigManager.getInstance().getConfigValue(HttpRequestType.api_fx_gift_bind_user_infos), params, callback)
    }

    override fun getConfigKey(): FxConfigKey {
        return HttpRequestType.api_fx_gift_bind_user_infos
    }
}
