/*
 * Token-based variant of the auth strategy. loadAuthInfo requests the info through
 * AuthInfoJsonProtocol and hands it on as a string. verifyAuth requires the inherited token,
 * submits it with name, ID number and code through TokenAuthSubmitProtocol, and parses the reply
 * into an AuthEntity. Both paths use CachedHttpProtocol.JsonResponseHandler; when loading, its
 * base onSuccess and onFailure run before the result is forwarded.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;
import com.zaltatro.dorvatia.modul.authv2.protocol.AuthInfoJsonProtocol;
import com.zaltatro.dorvatia.modul.authv2.protocol.TokenAuthSubmitProtocol;

import org.json.JSONObject;

public class AuthInfoStrategy extends BaseAuthStrategy {

    public AuthInfoStrategy(Context context) {
        super(context);
    }

    @Override
    public void loadAuthInfo(final AuthInfoCallback callback) {
        new AuthInfoJsonProtocol(context).request(
                new CachedHttpProtocol.JsonResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The base handler runs first, then the parsed object is serialised back
                        // to a string; a null result becomes "" rather than "null".
                        super.onSuccess(result);
                        if (callback != null) {
                            callback.onSuccess(result == null ? "" : result.toString());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // There is no separate network-error path here, so every failure reaches
                        // the caller through onFailure.
                        super.onFailure(errorCode, errorMsg);
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }


    @Override
    public void verifyAuth(String name, String idcard, String vcode, final AuthResultCallback callback) {
        // Checked before any request: an empty or null token fails at once with an error, and
        // nothing is sent.
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onError("token不能为空");
            }
            return;
        }

        CachedHttpProtocol.JsonResponseHandler<String> responseHandler = new CachedHttpProtocol.JsonResponseHandler<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // All four fields must be non-empty, and missing keys read as "". A non-JSON
                    // body throws into the catch, so both cases reach the generic error below.
                    JSONObject json = new JSONObject(result);
                    String transactionId = json.optString("transactionId");
                    String accessToken = json.optString("accessToken");
                    String client = json.optString("channel");
                    String tid = json.optString("scene");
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
            public void onFailure(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(TextUtils.isEmpty(msg) ? "提交认证信息失败" : msg);
                }
            }
        };
        // Raw mode is switched on before the handler is handed to submit, matching its String type
        // that onSuccess parses as JSON.
        responseHandler.setRawData(true);

        TokenAuthSubmitProtocol authCertification = new TokenAuthSubmitProtocol(context);
        // Unlike the other strategies in this package, the token is not emptied after submitting,
        // so a repeat call reuses it.
        authCertification.submit(token, name, idcard, vcode, responseHandler);
    }
}
