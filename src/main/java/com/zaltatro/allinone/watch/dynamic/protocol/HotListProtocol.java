/*
 * Requests one page of the hot list through the shared HTTP client, relaying the outcome through
 * MainListProtocol.DynamicsPageCallback.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * One page of the hot dynamics list; the parsed page goes to the callback as a
 * DynamicsDetailEntity.
 */
public class HotListProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/hotList";

    private final Context context;

    public HotListProtocol(Context context) {
        this.context = context;
    }

    /**
     * Only the page number, the refresh flag (as 1 or 0) and the signed-in user's id are sent;
     * there is no star or cursor parameter.
     */
    public void request(boolean refresh, int page, ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(HttpRequestType.DYNAMICS_HOT_LIST)
                .addParam("refresh", refresh ? 1 : 0)
                .addParam("page", page)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new MainListProtocol.DynamicsPageCallback(callback));
    }
}
