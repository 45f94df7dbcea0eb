/*
 * Sends one POST that turns a single game entrance on or off for a room and passes the JSON reply
 * unparsed to the caller's callback. The caller supplies the room id, game key and wanted state.
 * The app id, the current user's kid and token, and the app version are read from global state on
 * every call, and a fresh default client is built each time.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gamesetting

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object GameEntranceOpener {

    fun openGameKey(rid: Int, key: String, open: Boolean, callback: NetworkCallbacks.JsonObjectCallback) {
        HttpClientFactory.newDefaultClient()
            .setRequestType(HttpRequestType.OPEN_GAME_KEY)
            .setUrl("https://gateway.example/game/api/entrance/openGameKey")
            .addParam("appid", AppFacade.getAppId())
            .addParam("std_kid", GlobalUser.getKid())
            .addParam("token", GlobalUser.getToken())
            .addParam("version", DorvatiaRouter.getVersionCode())
            .addParam("std_rid", rid)
            .addParam("key", key)
            .addParam("open", open)
            .post().execute(callback)
    }

}
