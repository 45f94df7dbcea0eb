/*
 * Fetches the gift origin configuration with one POST that carries the app, device and user
 * identifiers plus the token, and hands the outcome to the caller's callback typed for GiftOrigin.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 请求礼物来源配置
 */
object GiftOriginRequest {

    /**
     * Each call builds a fresh default client and reads the user ID and token at call time, so a
     * sign-in change shows up in the next request.
     */
    fun fetchGiftOrigin(callback: NetworkCallbacks.ObjectCallback<GiftOrigin>) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/game/api/entrance/giftOrigin")
                .post()
                .setRequestType(HttpRequestType.GAME_ENTRANCE_GIFT_ORIGIN)
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_dev", AppFacade.getFxDeviceId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .build()
                .execute(callback)
    }
}
