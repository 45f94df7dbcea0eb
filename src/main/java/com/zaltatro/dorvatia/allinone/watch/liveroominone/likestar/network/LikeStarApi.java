/*
 * Builds the three like-service HTTP requests, each on a fresh default client tagged with its own
 * HttpRequestType config key, and hands the response to the caller's callback. Adding likes posts
 * a JSON body with the count, the star id and the mid; the icon list and the like query are GET
 * requests carrying only the star id.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.network;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class LikeStarApi {

    private static final String BASE_HOST = "https://api.service.example";

    /**
     * likeCount is the delta from LikeStarCountHelper's upload cycle, which reacts to the
     * callback's success, failure and network error paths.
     */
    public void addLikes(int likeCount, long starKugouId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().setConfigKey(HttpRequestType.LIKE_ADD).setUrl(BASE_HOST + "/fx_sticker_service/room/like/add").post().addParam("likeCount", likeCount)
                .addParam("starKugouId", starKugouId)
                .addParam("mid", getMid())
                .asJson()
                .execute(callback);
    }

    public void fetchLikeIcons(long starKugouId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setConfigKey(HttpRequestType.LIKE_ICON_LIST)
                .setUrl(BASE_HOST + "/fx_sticker_service/room/like/icon/list")
                .get()
                .addParam("starKugouId", starKugouId)
                .execute(callback);
    }

    public void queryLikes(long starKugouId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().setConfigKey(HttpRequestType.LIKE_QUERY).setUrl(BASE_HOST + "/fx_sticker_service/room/like/query").get().addParam("starKugouId", starKugouId).execute(callback);
    }

    /**
     * Picks the host app's mid when CoreProvider.useHostMid() is true, otherwise the app's own
     * mid.
     */
    private static String getMid() {
        return CoreProvider.useHostMid() ? AppFacade.getHostMid() : AppFacade.getMid();
    }
}
