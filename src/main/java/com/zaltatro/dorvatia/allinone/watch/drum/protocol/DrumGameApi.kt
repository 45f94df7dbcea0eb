/*
 * Fetches game info for one room with a GET request that carries roomId, and hands the result to
 * the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.protocol

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class DrumGameApi {
    companion object {
        private const val URL_GAME_INFO = "https://game.example/manyou/passblossom/node/get_room_play"
    }

    fun requestGameInfo(roomId: Int?, callback: NetworkCallbacks.ObjectCallback<DrumGameInfo>) {
        // A null roomId is treated as -1, so null and negative ids both return early without
        // invoking the callback; for example, roomId 0 still sends a request.
        if ((roomId ?: -1) < 0) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .url(URL_GAME_INFO)
            .configKey(HttpRequestType.AM)
            .addParam("roomId", roomId)
            .get()
            .execute(callback)
    }

}
