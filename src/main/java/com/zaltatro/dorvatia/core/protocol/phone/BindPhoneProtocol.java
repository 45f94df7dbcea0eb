package com.zaltatro.dorvatia.core.protocol.phone;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone number to the account with the code sent to it.
 */
public class BindPhoneProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/user/bindMobile";

    /**
     * Callers take the answer either with its data (onSuccess(JSONObject), onFail(int, String))
     * or as plain outcome (onSuccess(), onFail(String)); each overload hands on to the plain one.
     */
    public abstract static class BindPhoneCallback {
        public void onSuccess(JSONObject response) {
            onSuccess();
        }

        public void onSuccess() {
        }

        public void onFail(int code, String message) {
            onFail(message);
        }

        public void onFail(String message) {
        }
    }

    public BindPhoneProtocol(Context context) {
        super(context);
        setResultLogEnabled(false);
    }

    public void bind(long userId, String mobile, String code, BindPhoneCallback callback) {
        bind(userId, "", mobile, code, callback);
    }

    /**
     * @param countryCode the number's country code, empty for the default one
     */
    public void bind(long userId, String countryCode, String mobile, String code, final BindPhoneCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", userId);
            params.put("zone", countryCode == null ? "" : countryCode);
            params.put("mobile", mobile);
            params.put("code", code);
        } catch (JSONException e) {
            // plain values only
        }
        requestPost(PATH, params, (ResponseCallback) new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback != null) {
                    callback.onSuccess(response == null ? new JSONObject() : response);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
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
