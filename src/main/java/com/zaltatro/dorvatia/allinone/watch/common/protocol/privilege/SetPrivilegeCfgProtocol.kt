/*
 * Writes one room's kick and ban gold limits through a GET request and passes the JSON object
 * reply to the callback. It sends the same identity parameters as GetPrivilegeCfgProtocol: app id,
 * the user's kugou id twice, token, version and std_rid.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class SetPrivilegeCfgProtocol {

    fun requestSetPrivilegeCfg(rid: Int, limitGoldKick: Int, limitGoldBan: Int, callback: NetworkCallbacks.JsonObjectCallback) {
        HttpClientFactory.newDefaultClient()
            .url("https://live-service.example/ban/operate/room/setUpPrivilegeCfg")
            .configKey(HttpRequestType.api_fx_set_up_privilege_cfg)
            .param("appid", AppFacade.getAppId())
            .param("std_kid", GlobalUser.getKugouId())
            .param("fromId", GlobalUser.getKugouId())
            .param("token", GlobalUser.getToken())
            .param("version", DorvatiaRouter.getVersionCode())
            .param("std_rid", rid)
            .param("limitGoldKick", limitGoldKick)
            .param("limitGoldBan", limitGoldBan)
            .get()
            .execute(callback)
    }
}
