/*
 * Both request overloads end in the four-argument one. It sends kugouId, token and type, and
 * adapts a JsonObjectCallback onto BindStatusCallback. The adapter turns a null response into an
 * empty JSONObject, a null error code into -1, and a network error into onFail(-1, null).
 */
package com.zaltatro.dorvatia.core.protocol.user;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the account has a phone number bound. The answer's data carries "bindmobile"
 * (1 bound) and the masked number when there is one.
 */
public class BindStatusProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/user/getBindMobileStatus";

    public interface BindStatusCallback {
        void onSuccess(JSONObject response);

        void onFail(int errorCode, String errorMessage);
    }

    public BindStatusProtocol(Context context) {
        super(context);
    }

    /**
     * Checks the account itself by sending type 1.
     */
    public void request(long userId, String token, BindStatusCallback callback) {
        request(userId, 1, token, callback);
    }

    /**
     * @param type what the number is checked for (1 the account itself)
     */
    public void request(long userId, int type, String token, final BindStatusCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", userId);
            params.put("token", token);
            params.put("type", type);
        } catch (JSONException e) {
            // plain values only
        }
        // Every callback use is guarded, so a null callback still sends the request and ignores
        // the result.
        request(PATH, params, (ResponseCallback) new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback != null) {
                    // Callers can read fields without a null check, since a null response becomes
                    // an empty object.
                    callback.onSuccess(response == null ? new JSONObject() : response);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    // Unboxing a null Integer would throw, hence the -1 default.
                    callback.onFail(errorCode == null ? -1 : errorCode, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(-1, null);
                }
            }
        });
    }
}
