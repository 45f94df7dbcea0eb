package com.zaltatro.dorvatia.core.protocol.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Submits a manual real-name certification: the real name and identity card number entered on the
 * page before (with the certification token it handed on) and the urls of the uploaded photos
 * (card front, card back, holding the card). The service answers code 0 with either a page to go on
 * to ("url": redirect) or a message; any other code comes with the message to show.
 */
public class PeopleAuthProtocol {

    private static final String URL = "https://api.example/platform/certificationService/people/submitAuthInfo";

    public interface SubmitCallback {
        /** code 0: msg is the page to open when redirect, else the message to show. */
        void onResult(int code, String msg, boolean redirect);

        void onFailure(Integer errorCode, String errorMsg, String errorType);
    }

    private final Activity activity;

    public PeopleAuthProtocol(Activity activity) {
        this.activity = activity;
    }

    public void submit(String realName, String idCardNo, String certToken, String frontUrl, String backUrl,
                       String holdingUrl, final SubmitCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .post()
                .referenceKey(activity != null ? activity.getClass() : null)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("certToken", certToken)
                .param("realName", realName)
                .param("idCard", idCardNo)
                .param("idFrontUrl", frontUrl)
                .param("idBackUrl", backUrl)
                .param("holdingUrl", holdingUrl)
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (callback == null) {
                            return;
                        }
                        String url = null;
                        String msg = null;
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject json = new JSONObject(data);
                                url = json.optString("url");
                                msg = json.optString("msg");
                            } catch (Exception e) {
                                msg = null;
                            }
                        }
                        if (!TextUtils.isEmpty(url)) {
                            callback.onResult(0, url, true);
                        } else {
                            callback.onResult(0, msg, false);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (callback == null) {
                            return;
                        }
                        if (code != null) {
                            callback.onResult(code, msg, false);
                        } else {
                            callback.onFailure(null, msg, getErrorType());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFailure(null, null, getErrorType());
                        }
                    }
                });
    }
}
