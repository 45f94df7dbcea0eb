/*
 * Posts a phone number and a code type to the send-code path, then turns the JSON answer into a
 * seconds count for the caller. It folds both a server failure and a network error into the one
 * onFail(int, String) shape.
 */
package com.zaltatro.dorvatia.core.protocol.phone;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has a verification code sent to a phone number; type says what the code is for (2 binding).
 * On success the answer gives "cost", the seconds before another code may be asked for.
 */
public class SendPhoneCodeProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/user/sendMobileCode";

    public interface SendPhoneCodeCallback {
        void onSuccess(int cost);

        void onFail(int errorCode, String msg);
    }

    public SendPhoneCodeProtocol(Context context) {
        super(context);
    }

    public void send(String phone, int type, final SendPhoneCodeCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone);
            params.put("type", type);
        } catch (JSONException e) {
            // plain values only
        }
        requestPost(PATH, params, (ResponseCallback) new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback != null) {
                    // optInt gives 0 when "cost" is missing or not a number, and a null answer
                    // gives 0 too; e.g. {"cost":60} yields onSuccess(60).
                    callback.onSuccess(response == null ? 0 : response.optInt("cost"));
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    // A missing error code becomes -1, so the callback always gets a plain int.
                    callback.onFail(errorCode == null ? -1 : errorCode, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    // A network error has no code or message: it arrives as onFail(-1, null), the
                    // same shape as a server failure without a code or message.
                    callback.onFail(-1, null);
                }
            }
        });
    }
}
