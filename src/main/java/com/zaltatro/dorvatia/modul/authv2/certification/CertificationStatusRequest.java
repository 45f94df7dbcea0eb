package com.zaltatro.dorvatia.modul.authv2.certification;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.protocol.HttpCallbackAdapter;

/**
 * Tells the certification service how the verification of one transaction ended, so the server
 * settles its status; the answer goes to the callback as JSON text.
 */
public class CertificationStatusRequest {

    private final Context context;

    public CertificationStatusRequest(Context context) {
        this.context = context;
    }

    public void notifyCertifyStatus(String transactionId, String accessToken, String scene, HttpCallback callback) {
        // Same session fields as CertTokenRequest; r is a six-digit number.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/notifyCertifyStatus")
                .post()
                .referenceKey(context != null ? context.getClass() : null)
                .param("transactionId", transactionId)
                .param("accessToken", accessToken)
                .param("scene", scene)
                .param("mid", AppFacade.getFxDeviceId())
                .param("appId", AppConstants.APP_ID)
                .param("token", GlobalUser.getToken())
                .param("kugouId", GlobalUser.getKugouId())
                .param("t", System.currentTimeMillis())
                .param("r", (int) ((Math.random() * 9 + 1) * 100000))
                .execute(new HttpCallbackAdapter(callback));
    }

    /**
     * Asks how the certification of one transaction stands; the answer's JSON text carries it
     * under "status" (1: certified).
     */
    public void queryStatus(String transactionId, HttpCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/queryCertifyStatus")
                .referenceKey(context != null ? context.getClass() : null)
                .param("transactionId", transactionId)
                .param("mid", AppFacade.getFxDeviceId())
                .param("appId", AppConstants.APP_ID)
                .param("token", GlobalUser.getToken())
                .param("kugouId", GlobalUser.getKugouId())
                .param("t", System.currentTimeMillis())
                .execute(new HttpCallbackAdapter(callback));
    }
}
