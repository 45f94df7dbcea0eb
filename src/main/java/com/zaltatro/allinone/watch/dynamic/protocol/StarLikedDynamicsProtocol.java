package com.zaltatro.allinone.watch.dynamic.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * One page of the dynamics a user liked (the "liked" tab of a profile, beside the access control
 * and privacy requests of DynamicLikeProtocol3). Paging goes by cursor: the id and likeTime of
 * the last item shown; an empty lastId and likeTime 0 ask for the first page. The answer is parsed
 * into DynamicsDetailEntity.
 */
public class StarLikedDynamicsProtocol {

    // Same service as DynamicLikeProtocol3's liked/getAccessControl and liked/private.
    private static final String URL_LIKED_LIST = "https://service.example/fxservice/offline_content/liked/list";

    private StarLikedDynamicsProtocol() {
    }

    public static void requestStarDynamics(long starKugouId, String lastId, long likeTime, NetworkCallbacks.ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL_LIKED_LIST)
                .param("starKugouId", starKugouId)
                .param("lastId", lastId == null ? "" : lastId)
                .param("likeTime", likeTime)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }
}
