/*
 * Sends asynchronous rank-info queries for one video to a single fixed endpoint. The list of
 * VideoRankInfoEntity comes back through the caller's callback. Both overloads build the same
 * request from HttpClientFactory's default client; the second one also sends videoType.
 */
package com.zaltatro.dorvatia.allinone.watch.follow

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object VideoRankRequester {
    private const val QUERY_VIDEO_RANK_INFO = "https://service.example/fxservice/musicrank/video/queryVideoRankInfo"

    /**
     * Sends only videoId. The result arrives through enqueue, so this returns before any response
     * comes back.
     */
    fun queryVideoRankInfo(
        activity: Activity?,
        videoId: String,
        callBack: NetworkCallbackBase.EntityCallback<List<VideoRankInfoEntity>>
    ) {
        // The activity's class becomes the request tag only when an activity is passed; a null
        // activity leaves the request untagged, but it is still sent.
        HttpClientFactory.newDefaultClient()
            .url(QUERY_VIDEO_RANK_INFO)
            .requestType(HttpRequestType.VIDEO_RANK_INFO)
            .param("videoId", videoId)
            .apply { activity?.let { tag(it.javaClass) } }
            .build()
            .enqueue(callBack)
    }

    /**
     * Same as the overload above, except that videoType is added as one more request parameter.
     */
    fun queryVideoRankInfo(
        activity: Activity?,
        videoId: String,
        videoType: Int,
        callBack: NetworkCallbackBase.EntityCallback<List<VideoRankInfoEntity>>
    ) {
        HttpClientFactory.newDefaultClient()
            .url(QUERY_VIDEO_RANK_INFO)
            .requestType(HttpRequestType.VIDEO_RANK_INFO)
            .param("videoId", videoId)
            .param("videoType", videoType)
            .apply { activity?.let { tag(it.javaClass) } }
            .build()
            .enqueue(callBack)
    }
}
