/*
 * Implements the API variant of the auth strategy. loadAuthInfo forwards AuthInfoProtocol's raw
 * JSON, failure or network error straight to the caller's callback. verifyAuth posts name, ID
 * number and code through ApiAuthSubmitProtocol and builds an AuthEntity only when all four
 * session fields are present in the reply. Every other outcome becomes a single error string. The
 * inherited token is emptied right after the submit is issued.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;
import com.zaltatro.dorvatia.modul.authv2.protocol.ApiAuthSubmitProtocol;
import com.zaltatro.dorvatia.modul.authv2.protocol.AuthInfoProtocol;

import org.json.JSONObject;

public class ApiAuthStrategy extends BaseAuthStrategy {

    public ApiAuthStrategy(Context context) {
        super(context);
    }

    @Override
    public void loadAuthInfo(final AuthInfoCallback callback) {
        AuthInfoProtocol authCertificationInfo = new AuthInfoProtocol(context);
        authCertificationInfo.request(new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // Every relay is null-guarded, so with a null callback the request still fires and
                // its result is discarded.
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }



    @Override
    public void verifyAuth(String name, String idcard, String vcode, final AuthResultCallback callback) {
        submitApiAuth(name, idcard, vcode, callback);
    }

    private void submitApiAuth(String name, String idcard, String vcode, final AuthResultCallback callback) {
        ApiAuthSubmitProtocol authCertificationApi = new ApiAuthSubmitProtocol(context);
        authCertificationApi.submit(name, idcard, vcode, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // optString returns "" for missing keys, so a reply lacking any of
                    // transactionId, accessToken, channel or scene fails the check below. For
                    // example, {"transactionId":"t","accessToken":"a","channel":"c"} ends in the
                    // generic error.
                    JSONObject obj = new JSONObject(json);
                    String transactionId = obj.optString("transactionId");
                    String accessToken = obj.optString("accessToken");
                    String client = obj.optString("channel");
                    String tid = obj.optString("scene");
                    // A null callback also fails this test, and the fallback below is guarded too,
                    // so nothing is reported.
                    if (!TextUtils.isEmpty(transactionId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(client)
                            && !TextUtils.isEmpty(tid) && callback != null) {
                        AuthEntity entity = new AuthEntity();
                        entity.transactionId = transactionId;
                        entity.accessToken = accessToken;
                        entity.channel = client;
                        entity.scene = tid;
                        callback.onSuccess(entity);
                        return;
                    }
                } catch (Exception e) {
                    // invalid JSON falls through to the failure message
                }
                if (callback != null) {
                    callback.onError("提交认证信息失败");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    // The server's message is preferred; an empty or null one falls back to the
                    // fixed failure text.
                    callback.onError(TextUtils.isEmpty(msg) ? "提交认证信息失败" : msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onError("网络出错");
                }
            }
        });

        // Runs as soon as submit returns, independent of the reply, so the token is emptied for
        // the next call.
        token = "";
    }
}
