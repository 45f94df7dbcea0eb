/*
 * Requests the new-user state and filter lists in one POST to the game entrance endpoint, sending
 * app ID, device ID, user ID and token, and passes the outcome to the callback typed for
 * NewUserInfo.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object NewUserInfoRequest {

    /**
     * 请求新用户状态与过滤清单
     */
    fun fetchNewUserInfo(callback: NetworkCallbacks.ObjectCallback<NewUserInfo>) {
        // The parameter set matches GiftOriginRequest and only the URL and request type differ, so
        // a change to the auth parameters must be made in both.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/game/api/entrance/new")
                .post()
                .setRequestType(HttpRequestType.GAME_ENTRANCE_NEW)
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_dev", AppFacade.getFxDeviceId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .build()
                .execute(callback)
    }
}
