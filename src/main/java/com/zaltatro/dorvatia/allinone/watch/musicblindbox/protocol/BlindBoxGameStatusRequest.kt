package com.zaltatro.dorvatia.allinone.watch.musicblindbox.protocol

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class BlindBoxGameStatusRequest {
    fun requestGameStatus(gameId: Int?, callback: NetworkCallbacks.ObjectCallback<MusicBlindBoxGameInfo>) {
        if ((gameId ?: -1) < 0) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .url("https://game.example/game/revenue/music/box/myGameStatus")
            .requestType(HttpRequestType.MUSIC_BLIND_BOX_GAME_STATUS)
            .param("appid", AppFacade.getAppId())
            .param("", AppFacade.getDeviceId())
            .param("", GlobalUser.getCurrentUserId())
            .param("token", GlobalUser.getCurrentUserToken())
            .param("", LiveRoomStateHelper.getRealRoomId())
            .build()
            .execute(callback)
    }

    companion object
}
