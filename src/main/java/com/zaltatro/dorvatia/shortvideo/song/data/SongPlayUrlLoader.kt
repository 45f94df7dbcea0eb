package com.zaltatro.dorvatia.shortvideo.song.data

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.entity.OpusInfo

/**
 * 歌曲播放地址加载器
 */
class SongPlayUrlLoader(private val activityClass: Class<out Activity>?) {

    /**
     * 批量拉取歌曲视频播放地址
     * @param videoIds 视频ID
     * @param callback 请求回调
     */
    fun loadBatchCdnUrls(videoIds: String?, callback: NetworkCallbacks.ResponseCallback<List<OpusInfo>>) {
        com.zaltatro.dorvatia.core.common.http.HttpClientFactory.newDefaultClient()
            .url("https://api.example/mfx-shortvideo/video/play/batch/cdn")
            .configKey(ApiUrls.playBatchCdn)
            .param("videoIds", videoIds)
            .build()
            .tag(activityClass)
            .enqueue(callback)
    }
}
