/*
 * Sends a POST request for one AI song's details, keyed by aiSongId, and hands the parsed
 * AISongDetailEntity to the caller's callback, tagged with its own HttpRequestType.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.a

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AISongDetailEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 获取AI歌曲信息
 *
 */
object AiSongDetailApi {
    /**
     * 查询番外篇AiSong信息
     */
    fun fetchAiSongDetail(aiSongId: Long, callback: NetworkCallbacks.ObjectCallback<AISongDetailEntity>?) {
        val url = "https://api.live.example/platform/operationai/brand/getAiSongDetail"
        // Each call builds a new client, so calls share no request state between them.
        HttpClientFactory.newDefaultClient()
                .url(url)
                .requestType(HttpRequestType.AI_SONG_DETAIL)
                .params("aiSongId", aiSongId)
                .post()
                .callback(callback)
    }
}
