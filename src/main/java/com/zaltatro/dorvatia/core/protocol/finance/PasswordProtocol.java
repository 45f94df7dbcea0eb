/*
 * Submits a finance password, with or without a validation code, to one of two relative paths
 * chosen by the hasVerifyCode flag.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordProtocol extends BaseConfigProtocol {
    /**
     * passwordUrl serves the plain submit, and passwordWithCodeUrl serves the submit that carries
     * validateCode.
     */
    private static final String passwordUrl = "/mps/finance/submitPassword";
    private static final String passwordWithCodeUrl = "/mps/finance/submitPasswordWithCode";

    public PasswordProtocol(Context context) {
        super(context);
    }

    public void submitPassword(String password, String verifyCode, boolean hasVerifyCode, BaseStringCallback stringCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("password", password);
            // When hasVerifyCode is false, verifyCode is neither read nor sent.
            if (hasVerifyCode) {
                params.put("validateCode", verifyCode);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The same flag picks both the path and the params, so the two always agree: true gives
        // validateCode plus the with-code path.
        request(hasVerifyCode ? passwordWithCodeUrl : passwordUrl, params, (ResponseCallback) stringCallback);
    }
}
