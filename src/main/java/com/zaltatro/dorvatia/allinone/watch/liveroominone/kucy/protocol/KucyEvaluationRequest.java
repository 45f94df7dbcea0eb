/*
 * Sends one request for the current user's evaluation status in a star's room and passes the
 * answer to the caller's callback; nothing is kept here.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyEvaluationStatusEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks the kucy evaluation status of the current user in the room of the given star.
 */
public class KucyEvaluationRequest {

    private static final FxConfigKey EVALUATION_STATUS_KEY = new FxConfigKey("KUCY_EVALUATION_STATUS");

    private KucyEvaluationRequest() {
    }

    public static void requestEvaluationStatus(long starKugouId, ResponseCallback<KucyEvaluationStatusEntity> callback) {
        // The user is read from GlobalUser when the call is made, so the request follows whoever
        // is logged in at that moment; only the star is chosen by the caller.
        HttpClientFactory.newDefaultClient().url("https://service.example/danceservice/roomdance/evaluation/status")
                .configKey(EVALUATION_STATUS_KEY)
                .param("starKugouId", starKugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .execute(callback);
    }
}
