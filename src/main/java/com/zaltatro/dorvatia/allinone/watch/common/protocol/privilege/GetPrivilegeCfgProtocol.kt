/*
 * Reads one room's privilege configuration through a GET request and passes the JSON object reply
 * to the callback. The room is given by rid, sent as std_rid. The request also carries the
 * logged-in user's kugou id, token, app id and version.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class GetPrivilegeCfgProtocol {

    fun requestPrivilegeCfg(rid: Int, callback: NetworkCallbacks.JsonObjectCallback) {
        HttpClientFactory.newDefaultClient()
            .url("https://live-service.example/ban/operate/room/getPrivilegeCfg")
            .configKey(HttpRequestType.api_fx_get_privilege_cfg)
            .param("appid", AppFacade.getAppId())
            .param("std_kid", GlobalUser.getKugouId())
            .param("fromId", GlobalUser.getKugouId())
            .param("token", GlobalUser.getToken())
            .param("version", DorvatiaRouter.getVersionCode())
            .param("std_rid", rid)
            .get()
            .execute(callback)
    }
}
