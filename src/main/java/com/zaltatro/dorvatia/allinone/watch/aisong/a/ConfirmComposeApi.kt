/*
 * Sends the user's confirmation to compose an AI song as one GET request carrying uniqKey, singer,
 * song, chosen coin count and platform source. The reply comes back as raw JSON through a
 * JsonObjectCallback rather than as a typed entity.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.a

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object ConfirmComposeApi {

    /**
     * 点击确认合成
     * @param coin 选择的ai币数；source 平台
     */
    fun confirmCompose(uniqKey: String, singerKugouId: Long, coin: Int, source: Int, songId: Long, callback: NetworkCallbacks.JsonObjectCallback?) {
        // Same brand endpoint base as the other AI brand calls in this package.
        val url = "https://api.live.example/platform/operationai/brand/confirmCompose"
        HttpClientFactory.newDefaultClient()
                .url(url)
                .requestType(HttpRequestType.AI_BRAND_CONFIRM_COMPOSE)
                .params("uniqKey", uniqKey)
                .params("singerKugouId", singerKugouId)
                .params("songId", songId)
                .params("coin", coin)
                .params("source", source)
                .get()
                .callback(callback)
    }

}
