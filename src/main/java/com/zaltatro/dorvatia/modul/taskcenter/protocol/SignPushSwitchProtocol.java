package com.zaltatro.dorvatia.modul.taskcenter.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Turns the daily sign-in reminder push on (state 1) or off (state 0) for the signed-in user.
 */
public class SignPushSwitchProtocol {

    public void request(int state, ResponseCallback<String> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/task/center/sign/push/switch")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("state", state)
                .execute(callback);
    }
}
