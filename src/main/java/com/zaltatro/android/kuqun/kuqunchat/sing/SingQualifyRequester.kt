/*
 * Sends the sing qualification request for the current room, with user, app and room fields plus a
 * millisecond timestamp, and hands the result to the caller's callback.
 */
package com.zaltatro.android.kuqun.kuqunchat.sing

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.sing.entity.SingQualifyEntity
import com.zaltatro.common.config.ConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.base.AppHelper

/**
 * 发起资质检测请求
 */
object SingQualifyRequester {
    /**
     * A fresh map is built on each call, so _t and the room's teamId reflect the moment of the
     * request. Two id keys each take a separate YSFacade.refresh() call, and the app id is sent
     * under two spellings.
     */
    private fun buildParams(): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("std_plat", AppHelper.getAppMode())
            put("kugouId", YSFacade.refresh())
            put("pid", YSFacade.refresh())
            put("appId", AppHelper.getAppId())
            put("appid", AppHelper.getAppId())
            put("token", YSFacade.getToken())
            put("platform", AppHelper.getPlatform())
            put("version", AppHelper.getVersionCode())
            put("roomId", GroupStatusManager.getInstance().teamId)
            put("_t", System.currentTimeMillis())
        }
    }

    fun requestQualify(response: NetworkCallbacks.ObjectCallback<SingQualifyEntity>) {
        val url = "https://api.example/fxgroup/room/business/roomSing/qualify"
        // The URL and config key are set on a client from the factory, and the callback goes
        // straight to request.
        HttpClientFactory.newClientWithHandler()
                .url(url)
                .configKey(ConfigKey("fxgroup.room.business.roomsing.qualify"))
                .prepare()
                .params(buildParams())
                .params(HashMap<String, Any>())
                .request(response)
    }
}
