/*
 * Sends two requests about the visibility of likes through the default HTTP client and delivers
 * each result to the caller's callback. One reads the access-control status for a star's id; the
 * other sets whether likes are visible to others.
 */
package com.zaltatro.allinone.watch.dynamic.protocol

import com.zaltatro.allinone.watch.dynamic.entity.GetDynamicsLikeStatusEntity
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object DynamicLikeProtocol3 {

    @JvmStatic
    fun queryLikeStatus(
        starKuGouId: Long,
        callBack: NetworkCallbacks.ResponseCallback<GetDynamicsLikeStatusEntity>
    ) {
        HttpClientFactory.newDefaultClient()
            .setUrl("https://service.example/fxservice/offline_content/liked/getAccessControl")
            .setConfigKey(HttpRequestType.OFFLINE_CONTENT_LIKED_ACCESS_CONTROL).addParam("starKugouId", starKuGouId).build()
            .execute(callBack)
    }


    @JvmStatic
    fun updatePrivacy(
        isLikeVisibleToOthers: Boolean,
        callBack: NetworkCallbacks.ResponseCallback<String>
    ) {
        HttpClientFactory.newDefaultClient()
            .setUrl("https://service.example/fxservice/offline_content/liked/private")
            .setConfigKey(HttpRequestType.OFFLINE_CONTENT_LIKED_PRIVATE).addParam("value", if (!isLikeVisibleToOthers) 1 else 0).build()
            .execute(callBack)
    }
}
