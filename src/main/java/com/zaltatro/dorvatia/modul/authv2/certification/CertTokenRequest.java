/*
 * Sends one request for the cert token of a verification transaction. It adds the signed-in
 * session, device id, app id, a timestamp and a random number to the transaction id and access
 * token, and hands the parsed CertificationEntity straight to the given callback.
 */
package com.zaltatro.dorvatia.modul.authv2.certification;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.RequestCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;

/**
 * Asks the server for the certification (cert channel and cert token) of one real-name
 * transaction; the parsed CertificationEntity goes to the callback.
 */
public class CertTokenRequest {

    /**
     * Only its class is used, as the request's reference key; a null activity gives a null key.
     */
    private final Activity activity;

    public CertTokenRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new client. r comes from Math.random() in [0, 1), so e.g. 0.5 gives (4.5
     * + 1) * 100000 = 550000, and the range is 100000 to 999999.
     */
    public void request(String transactionId, String accessToken, RequestCallback<CertificationEntity> callback) {
        // Same session fields as CertificationApi.createCertification; r is a six-digit number.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/getCertToken")
                .requestType(HttpRequestType.GL)
                .referenceKey(activity != null ? activity.getClass() : null)
                .param("transactionId", transactionId)
                .param("accessToken", accessToken)
                .param("mid", AppFacade.getFxDeviceId())
                .param("appId", AppConstants.APP_ID)
                .param("token", GlobalUser.getToken())
                .param("kugouId", GlobalUser.getKugouId())
                .param("t", System.currentTimeMillis())
                .param("r", (int) ((Math.random() * 9 + 1) * 100000))
                .build()
                .execute(callback);
    }
}
