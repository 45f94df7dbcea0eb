/*
 * Sends one request for a page of recommended song-list data, to be read as SongColumnEntity and
 * reported through the caller's callback. Nothing is cached or retried here, so each call starts a
 * new request.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.core

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity

class SongListFetcher {

    fun requestSongList(pageType: Int, pageNo: Int, observer: NetworkCallbacks.ResponseCallback<SongColumnEntity>?) {
        // The session user id is sent twice, under both pid and kugouId. Only page and type come
        // from the caller, and a null observer is handed straight to execute.
        HttpClientFactory.newDefaultClient().newRequest()
            .url("https://show.example/mfanxing-home/index/song/recommend/star/list")
            .requestType(HttpRequestType.SONG_RECOMMEND_STAR_LIST)
            .param("pid", SessionState.getUserId())
            .param("appid", DorvatiaRouter.getAppId())
            .param("token", SessionState.getUserToken())
            .param("kugouId", SessionState.getUserId())
            .param("mid", DorvatiaRouter.getMid())
            .param("page", pageNo)
            .param("type", pageType)
            .execute(observer)
    }

}
