package com.zaltatro.dorvatia.modul.taskcenter.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reads whether the signed-in user has signed in today; the answer goes to the callback as JSON text.
 */
public class SignStatusRequest {

    public void request(NetCallback<String> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/task/center/sign/status")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(callback);
    }
}
