/*
 * Sends one HTTP request that sets whether a song sheet is visible only to its owner. It adds
 * globalCollectionId and visible to the client's default parameters, and the outcome goes only to
 * the caller's callback. No state is kept between calls.
 */
package com.zaltatro.dorvatia.modul.information.songsheet

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

/**
 * 设置歌单可见性
 */
class SongListVisibilityApi {

    /**
     * 设置歌单可见性
     * @param globalCollectionId 歌单全局ID
     * @param visible 是否设置为仅自己可见
     * @param callback 回调
     */
    fun requestVisibility(
        globalCollectionId: String,
        visible: Boolean,
        callback: NetworkCallbacks.ResponseCallback<JSONObject>
    ) {
        // A new default client is made on every call, so concurrent requests share nothing here.
        val httpClient = HttpClientFactory.newDefaultClient()
        httpClient.setRequestType(HttpRequestType.SONG_LIST_VISIBLE)
            .setUrl("https://service.example/fx/songsheet/link/songlist/visible")
            .enableDefaultParams()
            .addParam("globalCollectionId", globalCollectionId)
            .addParam("visible", visible)
            .request(callback)
    }

    companion object
}
