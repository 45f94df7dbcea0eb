/*
 * Handles "openGameResultPanel" by passing gameId, winner and app id to
 * MatchWebUrls.openGameResultPage and then reporting success.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPBaseApi
import com.zaltatro.dorvatia.allinone.watch.miniprogram.play.MatchWebUrls
import org.json.JSONObject

class OpenGameResultPanelApi : MPBaseApi() {
    override fun handleInvoke(params: JSONObject?, callback: ApiCallback<Any>?) {
        var gameId: String = ""
        var winner: String = ""
        var appId: String = ""
        // Null params or absent keys leave the values as empty strings; the page is still opened
        // and success reported, with no validation.
        params?.let {
            gameId = it.optString("gameId", "")
            winner = it.optString("winner", "")
            appId = it.optString("api_app_id", "")
        }

        openResultPanel(gameId, winner, appId)
        callback?.success("")
    }

    private fun openResultPanel(gameId: String, winner: String, appId: String) {
        MatchWebUrls.openGameResultPage(gameId, winner, appId)
    }

    override fun getApiName(): String {
        return "openGameResultPanel"
    }
}
