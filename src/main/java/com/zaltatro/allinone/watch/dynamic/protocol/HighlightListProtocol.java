/*
 * Requests one page of a star's highlight list through the shared HTTP client, with
 * MainListProtocol.DynamicsPageCallback relaying the outcome to the caller.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * One page of a star's highlight list in the given mode; the parsed page goes to the callback as
 * a DynamicsDetailEntity.
 */
public class HighlightListProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/highlightList";

    private final Context context;

    public HighlightListProtocol(Context context) {
        this.context = context;
    }

    /**
     * Paging here is by page number rather than by a last-item cursor. refresh goes out as 1 or 0,
     * mode is passed unchanged, and the signed-in user's id is added on every call.
     */
    public void request(boolean refresh, int page, long starKugouId, int mode, ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(HttpRequestType.DYNAMICS_HIGHLIGHT_LIST)
                .addParam("refresh", refresh ? 1 : 0)
                .addParam("page", page)
                .addParam("starKugouId", starKugouId)
                .addParam("mode", mode)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new MainListProtocol.DynamicsPageCallback(callback));
    }
}
