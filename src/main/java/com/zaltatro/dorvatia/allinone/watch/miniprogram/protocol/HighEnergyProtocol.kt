/*
 * Fetches the room's high-energy info for the room id held in LiveRoomInOneStaticCache, sending
 * the default parameters plus that id, and passes the caller's ObjectCallback straight to execute,
 * so parsing and delivery belong entirely to that callback.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object HighEnergyProtocol {
    fun fetchHighEnergyInfo(callback: NetworkCallbacks.ObjectCallback<HighEnergyInfo>?) {
        val httpClient = HttpClientFactory.newDefaultClient()

        httpClient.setUrl("https://api.example/fxservice/wbgame/fortress/integration/getRoomHighEnergyInfo")
            .setConfigKey(HttpRequestType.FORTRESS_HIGH_ENERGY_INFO)
            .enableDefaultParams()
            .addParam("starKugouId", LiveRoomInOneStaticCache.getKugouId2())
            .execute(callback)
    }
}
