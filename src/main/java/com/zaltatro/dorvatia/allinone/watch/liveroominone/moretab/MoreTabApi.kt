package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * The modules of the room's more-tab sidebar, for the current room (type 1 for a mobile live room,
 * 0 otherwise).
 */
object MoreTabApi {

    private val SIDEBAR_LIST_KEY = FxConfigKey("api.fx.room_sidebar.list", "")

    /** @return the request in flight, so that it can be cancelled */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun request(isMobileLive: Boolean, callback: ObjectCallback<MoreTabDataEntity>): RequestHandle<Any>? {
        return HttpClientFactory.newDefaultClient()
            .setUrl("https://service.streaming.example/platform_business_service/room_sidebar/list")
            .addParam("roomId", LiveRoomInOneStaticCache.getRoomId())
            .addParam("type", if (isMobileLive) 1 else 0)
            .useGetMethod()
            .setConfigKey(SIDEBAR_LIST_KEY)
            .execute(callback) as RequestHandle<Any>?
    }
}
