package com.zaltatro.dorvatia.allinone.watch.fansteam.accompany

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomInteractEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object AccomProtocolManager {
    /**
     * 查询互动条信息，未登录时不请求
     */
    fun queryInteractInfo(roomId: Long, kugouId: Long, callback: NetworkCallbacks.ObjectCallback<AccomInteractEntity>) {
        if (GlobalUser.getKugouId() <= 0) {
            AppLog.debug("accom_record", "AccomProtocolManager: queryInteractInfo: 未登录")
            return
        }
        HttpClientFactory.create().url("https://api.example/flow/fx_flow_accompany/accompany/queryInteractionShow").requestType(HttpRequestType.accompanyInteraction).prepare()
                .addParam("roomId", roomId)
                .addParam("", kugouId)
                .execute(callback)
    }
}
