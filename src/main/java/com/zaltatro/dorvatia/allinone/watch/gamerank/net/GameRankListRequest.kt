/*
 * Fetches one page of the game rank list for a tab and hands the result, typed as
 * GameRankListEntity, to the caller's callback. The request sends platform, version, the current
 * room id as starKugouId, the tab and the paging values. The user id is added only for logged-in
 * users.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.net

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.gamerank.entity.GameRankListEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.message.BasicHeader

class GameRankListRequest {
    /**
     * tabId, page and pageSize are sent exactly as given; nothing here checks their range.
     */
    fun requestRank(activity: Activity?, tabId: Int, page: Int, pageSize: Int, callBack: ResponseCallback<GameRankListEntity>) {
        val request = HttpClientFactory.newDefaultClient()
            .url("https://api.example/miniprogram/inner/game/rank")
            .requestType(HttpRequestType.GAME_RANK_LIST)
            .header(BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
            .header(BasicHeader("appId", "1"))
            .param("platform", AppFacade.getPlatform())
            .param("version", AppFacade.getVersionCode())
            .param("starKugouId", LiveRoomStateHelper.getRoomId())
            .param("tabId", tabId)
            .param("page", page)
            .param("pageSize", pageSize)
            .param("platId", 7);
        // Logged-out viewers still get the list; the kugouId parameter is simply left out.
        if (GlobalUser.isLogin()) {
            request.param("kugouId", GlobalUser.getKugouId());
        }
        // When an activity is given, its class becomes the request tag; a null activity sends the
        // request untagged.
        if (activity != null) {
            request.tag(activity.javaClass);
        }
        // All params and the tag must be set before build(), since enqueue sends what the builder
        // holds and reports to callBack.
        request.build().enqueue(callBack);
    }
}
