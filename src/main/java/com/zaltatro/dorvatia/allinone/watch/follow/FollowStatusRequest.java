package com.zaltatro.dorvatia.allinone.watch.follow;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the signed-in user follows the star with the given kugou id; the callback gets a
 * FollowEntity (isFollow 1 when followed).
 */
public class FollowStatusRequest {

    private static final String URL = "http://follow.service.example/show-focus/json/v2/focus/getFollowStatus";

    public void request(long kugouId, NetworkCallbacks.ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .usePost()
                .addParam("kugouId", kugouId)
                .execute(callback);
    }
}
