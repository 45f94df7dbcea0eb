/*
 * Publishes or withdraws one dynamic with a single builder request; the caller's string callback
 * receives the raw answer.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Publishes a dynamic to the fans' list (action 1) or withdraws it (action 2).
 */
public class PublishProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/publish";

    private final Context context;

    public PublishProtocol(Context context) {
        this.context = context;
    }

    /**
     * post() is called on the builder before the parameters, so this request is sent as a POST.
     * action is passed unchanged and is not checked against 1 or 2.
     */
    public void request(String dynamicId, int action, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(HttpRequestType.DYNAMICS_PUBLISH)
                .post()
                .addParam("dynamicId", dynamicId)
                .addParam("action", action)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }
}
