/*
 * Issues a GET with the signed-in user's kugouId and token. The parsed SignSettingStateEntity is
 * handed straight to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.taskcenter.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.taskcenter.entity.sign.SignSettingStateEntity;

/**
 * Reads whether the daily sign-in reminder push is on for the signed-in user.
 */
public class SignSettingStateProtocol {

    /**
     * The callback goes to execute as is, so every outcome reaches it directly from the HTTP
     * client.
     */
    public void request(ObjectCallback<SignSettingStateEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/task/center/sign/push/state")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(callback);
    }
}
