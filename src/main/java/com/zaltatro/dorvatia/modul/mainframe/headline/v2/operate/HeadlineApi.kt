/*
 * Sends the headline fetch and the click report through the client from
 * HttpClientFactory.newLongClient. Both attach the same platform, version, app id, user id and
 * device parameters and then pass the given callback to execute, so results arrive only through
 * that callback.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.operate

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.MoHeadlineEntity

class HeadlineApi {

    fun fetchHeadlines(exposeStr: String?, callback: NetworkCallbacks.ResponseCallback<MoHeadlineEntity>?) {
        var deviceId = DorvatiaRouter.getFxDeviceId()
        // TextUtils.isEmpty is true for null too, so a missing device id is sent as an empty
        // string rather than null.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ""
        }
        // A null expose string is sent as empty, so the exposeInfo parameter is always present.
        val str = exposeStr ?: ""
        HttpClientFactory.newLongClient()
            .url("https://show-api.example/home/mo/show/headline")
            .requestType(HttpRequestType.MO_SHOW_HEADLINE)
            .param("platform", DorvatiaRouter.getPlatform())
            .param("version", DorvatiaRouter.getVersionCode())
            .param("appid", DorvatiaRouter.getAppId())
            .param("pid", SessionState.getUserId())
            .param("device", deviceId)
            .param("exposeInfo", str)
            .execute(callback)
    }

    fun reportClick(id: Long, roomId: String?, kugouId: String?, callback: NetworkCallbacks.ResponseCallback<String>) {
        var deviceId = DorvatiaRouter.getFxDeviceId()
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ""
        }
        val requester = HttpClientFactory.newLongClient()
            .url("https://show-api.example/home/mo/show/click")
            .requestType(HttpRequestType.MO_SHOW_CLICK)
            .param("platform", DorvatiaRouter.getPlatform())
            .param("version", DorvatiaRouter.getVersionCode())
            .param("appid", DorvatiaRouter.getAppId())
            .param("pid", SessionState.getUserId())
            .param("device", deviceId)
        // The built requester is treated as nullable; when it is null no parameters are added,
        // nothing is sent and the callback is never invoked.
        requester?.param("id", id)
        // roomId and kugouId are added only when non-empty, so the request omits them instead of
        // sending blanks.
        if (!TextUtils.isEmpty(roomId) && requester != null) {
            requester.param("roomId", roomId)
        }
        if (!TextUtils.isEmpty(kugouId) && requester != null) {
            requester.param("kugouId", kugouId)
        }
        requester?.execute(callback)
    }
}
