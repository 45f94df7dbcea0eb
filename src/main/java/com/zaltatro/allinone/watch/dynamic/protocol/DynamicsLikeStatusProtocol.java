package com.zaltatro.allinone.watch.dynamic.protocol;

import com.zaltatro.allinone.watch.dynamic.entity.GetDynamicsLikeStatusEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether a user lets others see the dynamics the user liked; the answer goes to the callback
 * as a GetDynamicsLikeStatusEntity.
 */
public class DynamicsLikeStatusProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/likeStatus";

    public static void queryLikeStatus(long kugouId, NetworkCallbacks.ResponseCallback<GetDynamicsLikeStatusEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("starKugouId", kugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }
}
