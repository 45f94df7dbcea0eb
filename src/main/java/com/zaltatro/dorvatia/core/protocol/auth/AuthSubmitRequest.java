package com.zaltatro.dorvatia.core.protocol.auth;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Submits a real-name certification by other documents (identity card of a given type, passport)
 * to the certification service: the user, the document type and number, the urls of the uploaded
 * photos (front, back, held in hand, passport front), the real name and the phone number. The
 * answer goes to the callback as it comes.
 */
public class AuthSubmitRequest {

    private static final String URL = "https://api.example/platform/certificationService/submit";

    private final Activity activity;

    public AuthSubmitRequest(Activity activity) {
        this.activity = activity;
    }

    public void submit(long userId, int identityType, String idCard, String idFrontUrl, String idBackUrl,
                       String holdingUrl, String passportFrontUrl, String realName, long phoneNumber,
                       NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .post()
                .referenceKey(activity != null ? activity.getClass() : null)
                .param("kugouId", userId)
                .param("token", GlobalUser.getToken())
                .param("identityType", identityType)
                .param("idCard", idCard)
                .param("idFrontUrl", idFrontUrl)
                .param("idBackUrl", idBackUrl)
                .param("holdingUrl", holdingUrl)
                .param("passportFrontUrl", passportFrontUrl)
                .param("realName", realName)
                .param("phone", phoneNumber)
                .execute(callback);
    }
}
