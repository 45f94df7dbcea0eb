package com.zaltatro.dorvatia.core.protocol.verifycode;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has a verification code sent by SMS for the signed-in user (user id and token): to the given
 * phone, or to the user's bound phone when none is given; type says what the code is for. The
 * callback gets the answer's status, or the error code and message.
 */
public class VerifyCodeRequest extends BaseConfigProtocol {

    private static final String PATH = "/mps/user/sendMobileCode";

    public interface Callback {
        void onSuccess(int status);

        void onFailure(int status, String message);
    }

    public VerifyCodeRequest(Context context) {
        super(context);
    }

    public void send(String phone, String userId, String token, int type, final Callback callback) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(phone)) {
                params.put("mobile", phone);
            }
            params.put("userId", userId);
            params.put("token", token);
            params.put("type", type);
        } catch (JSONException e) {
            // plain values only
        }
        requestPost(PATH, params, (ResponseCallback) new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback != null) {
                    callback.onSuccess(response == null ? 1 : response.optInt("status", 1));
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode == null ? -1 : errorCode, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFailure(-1, null);
                }
            }
        });
    }
}
