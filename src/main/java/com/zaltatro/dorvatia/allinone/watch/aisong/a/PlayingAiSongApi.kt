/*
 * Looks up extended info for the AI song now playing by posting its aiSongId and passing the
 * parsed PlayingAISongEntity to the callback.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.a

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.PlayingAISongEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object PlayingAiSongApi {
    /**
     * 查询播放中番外篇AI歌曲信息
     */
    fun fetchPlayingAiSongExt(aiSongId: Long, callback: NetworkCallbacks.ObjectCallback<PlayingAISongEntity>?) {
        val url = "https://api.live.example/platform/operationai/brand/getAiSongExt"
        // Same request shape as AiSongDetailApi, differing only in endpoint, request type and
        // result entity.
        HttpClientFactory.newDefaultClient()
                .url(url)
                .requestType(HttpRequestType.AI_SONG_EXT)
                .params("aiSongId", aiSongId)
                .post()
                .callback(callback)
    }

}
