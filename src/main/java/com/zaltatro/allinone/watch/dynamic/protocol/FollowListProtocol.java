/*
 * Requests one page of the follow-list dynamics through the shared HTTP client builder. The
 * response goes to MainListProtocol.DynamicsPageCallback, which hands each outcome to the caller's
 * callback.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * One page of the dynamics of the stars the user follows, paged by the last shown dynamic; the
 * parsed page goes to the callback as a DynamicsDetailEntity.
 */
public class FollowListProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/followList";

    private final Context context;

    public FollowListProtocol(Context context) {
        this.context = context;
    }

    /**
     * refresh and withStarInfo go out as 1 or 0. A null lastId is sent as an empty string, and a
     * lastAddTime of 0 or less is also sent as an empty string, so the first page can be asked for
     * with null and 0. A positive lastAddTime such as 1700 goes out as the text "1700". The
     * signed-in user's id from GlobalUser is added on every call.
     */
    public void request(boolean refresh, long targetId, String lastId, long lastAddTime, ResponseCallback callback, boolean withStarInfo) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(HttpRequestType.DYNAMICS_FOLLOW_LIST)
                .addParam("refresh", refresh ? 1 : 0)
                .addParam("targetId", targetId)
                .addParam("lastId", lastId == null ? "" : lastId)
                .addParam("lastAddTime", lastAddTime > 0 ? String.valueOf(lastAddTime) : "")
                .addParam("withStarInfo", withStarInfo ? 1 : 0)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new MainListProtocol.DynamicsPageCallback(callback));
    }
}
