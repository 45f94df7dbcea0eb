package com.zaltatro.dorvatia.modul.authv2.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Submits name, ID card number and verification code through the platform api; the answer (transactionId, accessToken, channel, scene) goes to the callback as JSON text.
 */
public class ApiAuthSubmitProtocol {
    private final Context context;

    public ApiAuthSubmitProtocol(Context context) {
        this.context = context;
    }

    public void submit(String name, String idCard, String vcode, HttpCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/api/submitAuthInfo")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("name", name)
                .param("idCard", idCard)
                .param("vcode", vcode)
                .execute(new HttpCallbackAdapter(callback));
    }
}
