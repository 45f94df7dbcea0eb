package com.zaltatro.allinone.watch.dynamic.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Sends an action of the signed-in user on one dynamic of a star; the action code goes to the
 * server as it is given and the raw answer reaches the callback.
 */
public class DynamicActionProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/action";

    public static void requestAction(int action, String dynamicId, long starKugouId,
                                     NetworkCallbacks.ResponseCallback<String> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("action", action)
                .param("dynamicId", dynamicId)
                .param("starKugouId", starKugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .post()
                .execute(callback);
    }
}
