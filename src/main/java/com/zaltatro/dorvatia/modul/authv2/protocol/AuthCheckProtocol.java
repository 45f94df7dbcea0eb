package com.zaltatro.dorvatia.modul.authv2.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Checks whether a name and ID card number may be used for real-name auth; the answer is "true" when they pass.
 */
public class AuthCheckProtocol {
    private final Context context;

    public AuthCheckProtocol(Context context) {
        this.context = context;
    }

    public void check(String name, String idCard, HttpCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/checkAuthInfo")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("name", name)
                .param("idCard", idCard)
                .execute(new HttpCallbackAdapter(callback));
    }
}
