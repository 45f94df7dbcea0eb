package com.zaltatro.dorvatia.modul.authv2.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the real-name form info of the signed-in user; the data of the answer goes to the callback as JSON text.
 */
public class AuthInfoProtocol {
    private final Context context;

    public AuthInfoProtocol(Context context) {
        this.context = context;
    }

    public void request(HttpCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/getAuthInfo")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new HttpCallbackAdapter(callback));
    }
}
