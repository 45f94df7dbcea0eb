package com.zaltatro.dorvatia.modul.authv2.certification;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.protocol.HttpCallbackAdapter;

/**
 * Starts the real-name certification of the signed-in user; the data of the answer goes to the
 * callback as JSON text.
 */
public class CertificationRequest {

    private final Context context;

    public CertificationRequest(Context context) {
        this.context = context;
    }

    public void execute(HttpCallback callback) {
        // Same session fields as CertificationStatusRequest; r is a six-digit number.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/certification")
                .post()
                .referenceKey(context != null ? context.getClass() : null)
                .param("mid", AppFacade.getFxDeviceId())
                .param("appId", AppConstants.APP_ID)
                .param("token", GlobalUser.getToken())
                .param("kugouId", GlobalUser.getKugouId())
                .param("t", System.currentTimeMillis())
                .param("r", (int) ((Math.random() * 9 + 1) * 100000))
                .execute(new HttpCallbackAdapter(callback));
    }
}
