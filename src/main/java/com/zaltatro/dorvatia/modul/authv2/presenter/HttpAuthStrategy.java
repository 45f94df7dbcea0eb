/*
 * HTTP variant of the auth strategy. loadAuthInfo relays AuthInfoProtocol's raw JSON, failure or
 * network error to the caller. verifyAuth first checks connectivity through AppFacade, then posts
 * name, ID number and code through AuthSubmitProtocol. It builds an AuthEntity from the reply only
 * when transactionId, accessToken, channel and scene are all non-empty; every other outcome
 * reduces to one error string.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;
import com.zaltatro.dorvatia.modul.authv2.protocol.AuthInfoProtocol;
import com.zaltatro.dorvatia.modul.authv2.protocol.AuthSubmitProtocol;

import org.json.JSONObject;

public class HttpAuthStrategy extends BaseAuthStrategy {

    public HttpAuthStrategy(Context context) {
        super(context);
    }

    @Override
    public void loadAuthInfo(final AuthInfoCallback callback) {
        AuthInfoProtocol authCertificationInfo = new AuthInfoProtocol(context);
        authCertificationInfo.request(new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // Each relay is null-guarded, so a null callback discards the result.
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
        submitHttpAuth(name, idcard, vcode, callback);
    }

    private void submitHttpAuth(String name, String idcard, String vcode, final AuthResultCallback callback) {

        // Without a connection the call ends here with the network error text; nothing is sent and
        // the token is left as it was.
        if (!AppFacade.isNetworkAvailable()) {
            if (callback != null) {
                callback.onError("网络出错");
            }
            return;
        }

        AuthSubmitProtocol authCertification = new AuthSubmitProtocol(context);
        authCertification.submit(name, idcard, vcode, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // A missing key reads as "" through optString, and a body that is not JSON
                    // throws. Either way control falls to the generic error below, as with a reply
                    // carrying only transactionId and accessToken.
                    JSONObject obj = new JSONObject(json);
                    String transactionId = obj.optString("transactionId");
                    String accessToken = obj.optString("accessToken");
                    String client = obj.optString("channel");
                    String tid = obj.optString("scene");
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
                    // The server's message is used when it is non-empty; otherwise the fixed
                    // failure text is used.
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

        // Reached only after a request was issued, and runs as soon as submit returns, independent
        // of the reply.
        token = "";
    }
}
