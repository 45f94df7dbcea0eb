/*
 * Fetches, by GET, the probability-game entrance data for one room and hands the raw JSON result
 * to the caller's callback. Each call builds a new default client. It reads the app id, the user's
 * kid and token, and the app version at call time, so a change of user applies from the next
 * request. The class keeps no state of its own.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gamesetting

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class ProbabilityGameEntranceRequest {

    fun requestProbabilityGameEntrance(rid: Int, callback: NetworkCallbacks.JsonObjectCallback) {
        HttpClientFactory.newDefaultClient()
            .setRequestType(HttpRequestType.PROBABILITY_GAME_ENTRANCE)
            .setUrl("https://gateway.example/game/api/entrance/getProbabilityGameEntrance")
            .addParam("appid", AppFacade.getAppId())
            .addParam("std_kid", GlobalUser.getKid())
            .addParam("token", GlobalUser.getToken())
            .addParam("version", DorvatiaRouter.getVersionCode())
            .addParam("std_rid", rid)
            .get().execute(callback)
    }

}
