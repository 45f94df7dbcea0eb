/*
 * Verifies either a phone number or a validation code, with type choosing both the path and the
 * key under which pCode is sent.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeProtocol extends BaseConfigProtocol {
    public VerifyCodeProtocol(Context context) {
        super(context);
    }

    public void verifyCode(String pCode, int type, BaseStringCallback stringCallback) {

        JSONObject params = new JSONObject();
        String interfaceSub = null;
        try {
            // Type 1 sends pCode as phone to smsVerificationPass, and type 2 sends it as
            // validateCode to checkValidateCode.
            if (type == 1) {
                interfaceSub = "/mps/finance/smsVerificationPass";
                params.put("phone", pCode);
            } else if (type == 2) {
                interfaceSub = "/mps/finance/checkValidateCode";
                params.put("validateCode", pCode);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // For any other type interfaceSub stays null, so nothing is sent and stringCallback is
        // never called.
        if (!TextUtils.isEmpty(interfaceSub)) {
            request(interfaceSub, params, (ResponseCallback) stringCallback);
        }

    }

}
