/*
 * Requests the list of game rank tabs for the current room and hands the result, typed as a list
 * of GameRankTabEntity, to the callback. The request sends platform, version and the room id as
 * starKugouId. It sends no paging values, so a single request returns the whole tab list.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.net

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.gamerank.entity.GameRankTabEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.message.BasicHeader

class GameRankTabRequest {
    /**
     * A null activity is allowed; the request is then sent without a tag.
     */
    fun requestTabs(activity: Activity?, callBack: ResponseCallback<ArrayList<GameRankTabEntity>>) {
        val request = HttpClientFactory.newDefaultClient()
            .url("https://api.example/miniprogram/inner/game/rank_tab")
            .requestType(HttpRequestType.GAME_RANK_TAB)
            .header(BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
            .header(BasicHeader("appId", "1"))
            .param("platform", AppFacade.getPlatform())
            .param("version", AppFacade.getVersionCode())
            .param("starKugouId", LiveRoomStateHelper.getRoomId())
            .param("platId", 7);
        // The user id is attached only after login, so anonymous viewers still receive tabs.
        if (GlobalUser.isLogin()) {
            request.param("kugouId", GlobalUser.getKugouId());
        }
        if (activity != null) {
            request.tag(activity.javaClass);
        }
        // Building must follow every param and tag call; enqueue then sends the request and routes
        // the response to callBack.
        request.build().enqueue(callBack);
    }
}
