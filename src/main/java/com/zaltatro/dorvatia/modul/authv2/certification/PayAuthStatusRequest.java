package com.zaltatro.dorvatia.modul.authv2.certification;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.protocol.HttpCallbackAdapter;

/**
 * Reports that the paying user has finished real-name verification and reads back the auth
 * status; the answer ({"status": n}) goes to the callback as JSON text.
 */
public class PayAuthStatusRequest {

    private final Activity activity;

    public PayAuthStatusRequest(Activity activity) {
        this.activity = activity;
    }

    public void request(HttpCallback callback) {
        request(callback, activity != null ? activity.getClass() : null);
    }

    /** referenceKey names the page (its class) the request belongs to. */
    public void request(HttpCallback callback, Class<?> referenceKey) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/payUser/authStatus")
                .post()
                .referenceKey(referenceKey)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new HttpCallbackAdapter(callback));
    }
}
