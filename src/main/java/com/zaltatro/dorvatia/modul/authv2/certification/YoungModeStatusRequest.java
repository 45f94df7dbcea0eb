package com.zaltatro.dorvatia.modul.authv2.certification;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.protocol.HttpCallbackAdapter;

/**
 * Asks whether the real-name verification of one transaction, made to leave young mode, has
 * passed; the answer ({"status": 1 when passed}) goes to the callback as JSON text.
 */
public class YoungModeStatusRequest {

    private final Context context;

    public YoungModeStatusRequest(Context context) {
        this.context = context;
    }

    public void request(String transactionId, HttpCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/youngMode/status")
                .get()
                .referenceKey(context != null ? context.getClass() : null)
                .param("transactionId", transactionId)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new HttpCallbackAdapter(callback));
    }
}
