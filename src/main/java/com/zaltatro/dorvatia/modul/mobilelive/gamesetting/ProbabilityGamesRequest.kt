/*
 * Fetches, by GET, the probability-game list for one room and passes the JSON reply unparsed to
 * the callback. It sends the same identity parameters as the entrance request (app id, user kid
 * and token, room id and version), only in a different order. No state is kept between calls.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gamesetting

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class ProbabilityGamesRequest {

    fun requestProbabilityGames(rid: Int, callback: NetworkCallbacks.JsonObjectCallback) {
        HttpClientFactory.newDefaultClient()
            .setRequestType(HttpRequestType.PROBABILITY_GAMES)
            .setUrl("https://gateway.example/game/api/entrance/getProbabilityGames")
            .addParam("appid", AppFacade.getAppId())
            .addParam("std_kid", GlobalUser.getKid())
            .addParam("token", GlobalUser.getToken())
            .addParam("std_rid", rid)
            .addParam("version", DorvatiaRouter.getVersionCode())
            .get().execute(callback)
    }

}
