/*
 * Fetches the pendant list for one streamer and hands the parsed DroppedIntervalGiftEntity to the
 * caller's callback. The request is skipped, and the callback is never invoked, for the two app
 * variants AppRuntime flags and when no user is logged in.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net

import android.content.Context
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

/**
 * 请求模块
 */
class DroppedGiftRequest(context: Context) {

    /**
     * 获取掉落礼物数据
     */
    fun loadPendants(starId: Long?, callback: NetworkCallbacks.ObjectCallback<DroppedIntervalGiftEntity?>) {
        // These early returns give the caller no response at all, so a caller waiting on the
        // callback must handle silence.
        if (AppRuntime.isKuwoApp() || AppRuntime.isJuxingApp()) {
            return
        }
        if(!GlobalUser.isLoggedIn()) return
        AppLog.info("reqDroppedGiftPendant", "execute request")
        // The request sends source 0, the streamer id as given with no null check, the login token
        // and the standard params, tagged with the pendants request type.
        val client = HttpClientFactory.newDefaultClient()
            .url("https://api.example/platform_romantic_service/common/surprisePack/getPendants")
            .requestType(HttpRequestType.SURPRISE_PACK_PENDANTS)
            .addParam("source", 0)
            .addParam("starKugouId", starId)
            .addParam("token", GlobalUser.getToken())
            .params(StandardParams.putStandardParams(JSONObject()))
            .build()
        client.request(callback)
    }
}
