package com.zaltatro.dorvatia.allinone.user.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Records a visit of the logged-in user to another user's profile, so that it shows in that
 * user's visitor list. The visited user is named by user id or by kugou id (useUserId); appId is
 * the visitor's source app. The callback may be null: the visit is recorded without an answer.
 */
public class UserVisitRequest {

    private static final FxConfigKey USER_VISIT_REPORT = new FxConfigKey("USER_VISIT_REPORT");

    public void report(boolean useUserId, long id, String appId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.create()
                .url("https://fx.service.example/fxservice/user/visit/report")
                .post()
                .param("kugouId", String.valueOf(GlobalUser.getKugouId()))
                .param("token", GlobalUser.getToken())
                .param(useUserId ? "visitedUserId" : "visitedKugouId", String.valueOf(id))
                .param("appId", appId)
                .requestType(USER_VISIT_REPORT)
                .execute(callback);
    }
}
